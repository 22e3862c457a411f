/*
 * Runnable that hands a captured list of results to the fragment's adapter via appendItems when it
 * runs.
 */
package unnamed;

import java.util.List;

public final class AppendResultsTask implements Runnable
{
	final SearchResultFragment fragment;
	final List results;

	public AppendResultsTask(SearchResultFragment fragment, List results)
	{
		this.fragment = fragment;
		this.results = results;
	}

	@Override
	public final void run()
	{
		fragment.adapter.appendItems(results);
	}
}

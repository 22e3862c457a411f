package unnamed;

final class ActionBarMenuListener extends ActionBarDelegate{
	final GroupCreateFragment owner;
	ActionBarMenuListener(GroupCreateFragment owner){
		super();
		this.owner=owner;
	}
	@Override
	public final void onItemClick(int id){
		// Id -1 is the back button of the action bar.
		if(id==-1) owner.closeFragment();
	}
}

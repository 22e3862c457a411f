package unnamed;

class ActionBarMenuListener extends ActionBarDelegate{
	final GroupCreateFragment owner;
	// A screen that handles the clicks itself overrides onItemClick.
	ActionBarMenuListener(){
		this(null);
	}
	ActionBarMenuListener(GroupCreateFragment owner){
		super();
		this.owner=owner;
	}
	@Override
	public void onItemClick(int id){
		// Id -1 is the back button of the action bar.
		if(id==-1) owner.closeFragment();
	}
}

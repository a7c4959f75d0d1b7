package app.category.tasklist;

import android.view.View;

import app.callback.DataOperations;

public class FabClickListener2 implements View.OnClickListener
{
	public final CategoryListFragment fragment;
	
	public FabClickListener2(CategoryListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		// The listener is read at click time, so once onDetach has cleared it this does nothing.
		DataOperations dop = fragment.listener;
		if(dop != null)
		{
			dop.showAddCategoryDialog();
		}
	}
}

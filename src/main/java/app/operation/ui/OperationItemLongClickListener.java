package app.operation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class OperationItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener
{
	public final OperationListFragment fragment;



	public OperationItemLongClickListener(OperationListFragment fragment)
	{
		this.fragment = fragment;
	}



	@Override
	public boolean onItemLongClick(RecyclerView parent, View view, int position, long id)
	{
		// The delete action in onContextItemSelected reads selectedId, so it must be set before the
		// context menu opens.
		fragment.selectedId = id;

		view.showContextMenu();
		// Returning true consumes the long click.
		return true;
	}
}

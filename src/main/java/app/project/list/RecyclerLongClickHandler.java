package app.project.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport.OnItemLongClickListener;

/**
 * {@link OnItemLongClickListener} that displays the context menu of the long-clicked item.
 */
public class RecyclerLongClickHandler implements OnItemLongClickListener {

	/**
	 * Constructor of {@link RecyclerLongClickHandler}; the fragment is not used.
	 *
	 * @param recyclerListFragment {@link RecyclerListFragment}
	 */
	public RecyclerLongClickHandler(final ProjectStatisticFragment recyclerListFragment) {
	}

	/**
	 * Called when an item has been long-clicked.
	 *
	 * @param parent   The RecyclerView where the click happened.
	 * @param clickedView    The view that was clicked.
	 * @param position The position of the view in the adapter.
	 * @param id       The id of the view in the adapter
	 * @return always true, the long click is consumed.
	 */
	@Override
	public boolean onItemLongClick(final RecyclerView parent, final View clickedView, final int position, final long id) {
		// The menu opens from the clicked item view, not from the RecyclerView. position and id
		// are not used.
		clickedView.showContextMenu();
		return true;
	}
}

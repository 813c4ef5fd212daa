/*
 * Declares how an adapter accepts callbacks for added and removed cells, each callback receiving
 * the adapter and the cell position.
 */
package br.com.tellerel.jogajunto.view.adapter;

import android.support.v7.widget.RecyclerView;

@SuppressWarnings("AnonymousInnerClassMayBeStatic")
public interface CellNotifier {

    interface AddCellListener {
        void eventClick(RecyclerView.Adapter adapter, int position);
    }

    interface RemovedCellListener {
        void eventClick(RecyclerView.Adapter adapter, int position);
    }

    void setAddCellListener(AddCellListener listener);

    void setRemoveCellListener(RemovedCellListener listener);
}

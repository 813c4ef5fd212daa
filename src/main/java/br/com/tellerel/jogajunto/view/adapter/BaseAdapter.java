package br.com.tellerel.jogajunto.view.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Common parent of the app's RecyclerView adapters, which bind several holder types.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}

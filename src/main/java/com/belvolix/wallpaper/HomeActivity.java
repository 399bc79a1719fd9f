/*
 * Shows the start screen as a grid of gallery titles and starts the matching gallery activity when
 * an entry is tapped. The base class's onCreate inflates the layout through setContentView() and
 * sets up the action bar, and only then does this onCreate look up the recycler and attach its
 * adapter. Each row's title and target are read from two parallel arrays by adapter position.
 */
package com.belvolix.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start screen: lists the galleries by title and opens the one tapped.
 */
public class HomeActivity extends AndromoActivity {
	/**
	 * TITLES and GALLERIES are parallel, so index i of each must name the same gallery.
	 * getItemCount reads only GALLERIES, so a shorter TITLES would throw while binding.
	 */
	private static final int[] TITLES = { R.string.Gallery152247_activity_title,
			R.string.Gallery152248_activity_title, R.string.Gallery159187_activity_title };
	private static final Class<?>[] GALLERIES = { Gallery152247.class, Gallery152248.class, Gallery159187.class };

	@Override
	protected void setContentView() {
		setContentView(R.layout.home_main);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run first, because the base onCreate calls setContentView(); before that,
		// findViewById finds no recycler.
		super.onCreate(savedInstanceState);
		RecyclerView list = (RecyclerView) findViewById(R.id.recycler);
		list.setLayoutManager(new ColumnGridLayoutManager(this, 1));
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public int getItemCount() {
				return GALLERIES.length;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// home_entry's root view is cast to TextView when bound, so that layout must have
				// a TextView as its root.
				return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.home_entry, parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText(TITLES[position]);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is read at click time instead of being captured at bind
						// time, so a holder rebound to another row opens the gallery it shows now.
						Navigator.startActivity(HomeActivity.this,
								new Intent(HomeActivity.this, GALLERIES[holder.getAdapterPosition()]));
					}
				});
			}
		});
	}
}

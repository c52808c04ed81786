/*
 * Lets the user pick one of eleven stock backgrounds from a horizontal gallery in a dialog and
 * keeps the picked position as the int that IntDialogPreference stores. Each time the dialog
 * opens, onBindDialogView fills a fresh gallery through ImageAdapter and selects the stored value.
 * When the dialog closes with OK, chosenValue reads the selected position back, so the gallery has
 * to be bound before that call.
 */
package dh.live.zomwallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Settings row that picks one of the stock backgrounds from a gallery in a dialog and keeps its
 * index, as MSZomWallpaper.setBackground reads it.
 */
public class GalleryPreference extends IntDialogPreference {
	/**
	 * The order here fixes the stored value: index 0 is hdbackground1, so the values run from 0 to
	 * 10.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.hdbackground1, R.drawable.hdbackground2,
			R.drawable.hdbackground3, R.drawable.hdbackground4, R.drawable.hdbackground5,
			R.drawable.hdbackground6, R.drawable.hdbackground7, R.drawable.hdbackground8,
			R.drawable.hdbackground9, R.drawable.hdbackground10, R.drawable.hdbackground11 };
	private Gallery mGallery;

	public GalleryPreference(Context context, AttributeSet attrs) {
		// The layout must hold a Gallery with id gallery, which onBindDialogView looks up.
		super(context, attrs, R.layout.gallery_1);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mGallery = (Gallery) view.findViewById(R.id.gallery);
		mGallery.setAdapter(new ImageAdapter(getContext()));
		// Opens on the stored index, which onSetInitialValue has loaded into mValue.
		mGallery.setSelection(mValue);
	}

	@Override
	int chosenValue() {
		// The selected position is an index into BACKGROUNDS and is stored unchanged.
		return mGallery.getSelectedItemPosition();
	}

	private static class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int mGalleryItemBackground;

		ImageAdapter(Context c) {
			mContext = c;
			// Reads the theme's gallery item frame once, and every thumbnail reuses it; the id is
			// 0 if the theme sets none.
			TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return BACKGROUNDS.length;
		}

		public Object getItem(int position) {
			// The position serves as both item and id, since nothing else identifies a background.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Makes a new ImageView on each call without reusing convertView; FIT_XY stretches
			// each background into a 150x100 px thumbnail.
			ImageView i = new ImageView(mContext);
			i.setImageResource(BACKGROUNDS[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(150, 100));
			i.setBackgroundResource(mGalleryItemBackground);
			return i;
		}
	}
}

/*
 * Backs a Gallery with one sticker set. The constructor maps a 1-based set number to one of the
 * Constants arrays, and every later adapter call indexes that array by position.
 */
package com.drarilor.makeme.old.faceaging.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows sticker set pos (1 sticker, 2 eightyr, 3 hunyr, 4 onetwoyr, 5 extra, 6 mouth) in the
 * Gallery; item p is the set's index p.
 */
public class ImageAdapterGriddd extends BaseAdapter {

    private Context context;
    private int[] images;

    public ImageAdapterGriddd(Context context, int pos) {
        this.context = context;
        // The order here fixes the numbering: pos 1 is sticker, and pos 3 gives index 2, which is
        // hunyr. Any pos outside 1 to 6 throws ArrayIndexOutOfBoundsException.
        int[][] sets = {Constants.sticker, Constants.eightyr, Constants.hunyr,
                Constants.onetwoyr, Constants.extra, Constants.mouth};
        images = sets[pos - 1];
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id itself, boxed as an Integer.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when it is an ImageView. Each item is a fixed 100 by 100 pixel
        // square.
        ImageView imageView = convertView instanceof ImageView
                ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(100, 100));
        imageView.setImageResource(images[position]);
        return imageView;
    }
}

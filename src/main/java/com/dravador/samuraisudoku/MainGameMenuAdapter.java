/*
 * Supplies rows for a menu list, building each row in code as a RelativeLayout with an icon on the
 * left and a white title to its right, sized from the row width and height passed in. A new row is
 * built only when no recycled view is offered. The title and icon are then found again by their
 * tags and filled from the ListModel at that position in data.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainGameMenuAdapter extends BaseAdapter {

    public static final String KEY_ROW_HEIGHT = "row_height";
    public static final String KEY_ROW_WIDTH = "row_width";

    private Activity activity;
    /**
     * A raw list that is expected to hold ListModel items; getView casts each one.
     */
    private ArrayList data;
    /**
     * Holds whichever model getView bound most recently.
     */
    ListModel model = null;

    int rowHeight = 0;
    int rowWidth = 0;

    final int tagLabelTitle = 100;
    final int tagImageIcon = 101;

    /**
     * rowSize must hold both KEY_ROW_HEIGHT and KEY_ROW_WIDTH; a missing key makes the unboxing
     * throw.
     */
    public MainGameMenuAdapter(Activity a, ArrayList d, HashMap<String, Integer> rowSize) {
        activity = a;
        data=d;
        rowHeight = rowSize.get(KEY_ROW_HEIGHT);
        rowWidth = rowSize.get(KEY_ROW_WIDTH);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which getView builds but leaves unfilled.
        return data.size() <= 0 ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ListModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Recycled rows already carry the tagged views, so only a null convertView needs a fresh
        // layout.
        if (convertView==null) {
            Resources resource = activity.getResources();

            // Initialize layout
            RelativeLayout viewLayout = new RelativeLayout(activity);
            AbsListView.LayoutParams viewLayoutLayoutParams = new AbsListView.LayoutParams(rowWidth, rowHeight);
            viewLayout.setLayoutParams(viewLayoutLayoutParams);

            // Create Title label
            TextView labelTitle = new TextView(activity);
            LayoutParams labelTitleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
            // Percentages of the row width place the parts; for example, a 1000×150 row puts the
            // title at x = 350 and the icon at x = 100.
            labelTitleLayoutParams.leftMargin = 35 * rowWidth / 100;
            labelTitleLayoutParams.topMargin = 0;
            labelTitle.setTag(tagLabelTitle);
            labelTitle.setLayoutParams(labelTitleLayoutParams);
            labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimension(R.dimen.font_level_icon));
            labelTitle.setTextColor(Color.WHITE);
            labelTitle.setGravity(Gravity.CENTER);
            viewLayout.addView(labelTitle);

            ImageView imageIcon = new ImageView(activity);
            // The icon is square, at most 20% of the width and never taller than the row. For a
            // 1000×150 row that is min(200, 150) = 150, and a top margin of (150 - 150) / 2 = 0
            // centres it vertically.
            int sizeImageIcon = Math.min(20 * rowWidth / 100, rowHeight);
            LayoutParams imageIconLayoutParams = new LayoutParams(sizeImageIcon, sizeImageIcon);
            imageIconLayoutParams.leftMargin = 10 * rowWidth / 100;
            imageIconLayoutParams.topMargin = (rowHeight - sizeImageIcon) / 2;
            imageIcon.setLayoutParams(imageIconLayoutParams);
            imageIcon.setTag(tagImageIcon);
            viewLayout.addView(imageIcon);

            rowView = viewLayout;
        }

        // Handle data
        if (data.size() > 0) {
            model=(ListModel)data.get(position);
            TextView labelTitle = (TextView)rowView.findViewWithTag(tagLabelTitle);
            labelTitle.setText(model.title);
            ImageView imageIcon = (ImageView)rowView.findViewWithTag(tagImageIcon);
            // Clearing the icon matters for recycled rows, which would otherwise keep the icon of
            // the row they last showed.
            if (model.image != -1) {
                imageIcon.setImageResource(model.image);
            } else {
                imageIcon.setImageDrawable(null);
            }
        }

        return rowView;
    }
}

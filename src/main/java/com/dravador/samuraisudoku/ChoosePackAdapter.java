/*
 * Builds the rows of a ListView in code and fills them from ListModel entries. getView creates a
 * row only when no recycled view is passed in, tags its four children with fixed integers, then
 * finds them again by tag and sets them from the model at that position. Each row is as wide as
 * the display and 60/480 of its height. The item id is simply the position.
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

/**
 * Rows of the main menu: the daily puzzle, the groups or one group's packs. A row shows the
 * model's image and title, "solved/total" when numPuzzle is positive (the daily row, with -1,
 * shows its solved count), and for a pack that is not free its price, or "paid" once bought.
 */
public class ChoosePackAdapter extends BaseAdapter {

    /**
     * The list is used as it was passed in; getCount and getView read it on each call.
     */
    private Activity activity;
    private ArrayList<ListModel> data;
    private Resources resources;

    /**
     * Distinct tags let getView find the children of a recycled row without keeping references to
     * them.
     */
    final int tagImageIcon = 101;
    final int tagLabelTitle = 102;
    final int tagLabelCount = 103;
    final int tagLabelPrice = 104;

    public ChoosePackAdapter(Activity a, ArrayList<ListModel> d, Resources resources) {
        activity = a;
        data = d;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Sizes are computed only while a row is first built; a recycled row keeps the layout it
        // was given then.
        if (convertView == null) {
            int rowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int rowHeight = activity.getWindowManager().getDefaultDisplay().getHeight() * 60 / 480;

            RelativeLayout rowLayout = new RelativeLayout(activity);
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowHeight));

            ImageView imageIcon = new ImageView(activity);
            // The icon is 80% of the row height and centred vertically: a 120 px row gives a 96 px
            // icon with a 12 px top margin.
            int iconSize = rowHeight * 8 / 10;
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            params.leftMargin = rowWidth * 3 / 100;
            params.topMargin = (rowHeight - iconSize) / 2;
            imageIcon.setLayoutParams(params);
            imageIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageIcon.setTag(tagImageIcon);
            rowLayout.addView(imageIcon);

            TextView title = new TextView(activity);
            params = new LayoutParams(rowWidth * 55 / 100, rowHeight);
            // The title starts after the 3% margin, the icon and a second 3% gap, and takes 55% of
            // the width.
            params.leftMargin = rowWidth * 3 / 100 + iconSize + rowWidth * 3 / 100;
            title.setLayoutParams(params);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_level_icon));
            title.setTag(tagLabelTitle);
            rowLayout.addView(title);

            TextView count = new TextView(activity);
            // The count fills the top half of a right-hand column that runs from 78% to 98% of the
            // width.
            params = new LayoutParams(rowWidth * 20 / 100, rowHeight / 2);
            params.leftMargin = rowWidth * 78 / 100;
            count.setLayoutParams(params);
            count.setGravity(Gravity.CENTER);
            count.setTextColor(Color.DKGRAY);
            count.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_option_item_small));
            count.setTag(tagLabelCount);
            rowLayout.addView(count);

            TextView price = new TextView(activity);
            params = new LayoutParams(rowWidth * 20 / 100, rowHeight / 2);
            params.leftMargin = rowWidth * 78 / 100;
            // The price sits under the count, in the bottom half of the same column.
            params.topMargin = rowHeight / 2;
            price.setLayoutParams(params);
            price.setGravity(Gravity.CENTER);
            price.setTextColor(resources.getColor(R.color.normal_number));
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_option_item_small));
            price.setTag(tagLabelPrice);
            rowLayout.addView(price);

            rowView = rowLayout;
        }

        ListModel model = data.get(position);
        ImageView imageIcon = (ImageView) rowView.findViewWithTag(tagImageIcon);
        // A resource is set on the icon only when image is not -1.
        if (model.image != -1)
            imageIcon.setImageResource(model.image);
        ((TextView) rowView.findViewWithTag(tagLabelTitle)).setText(model.title);

        // A positive numPuzzle gives "12/50"; a negative one shows the solved count alone, such as
        // "7". Zero gives an empty string, which also clears text left over from a recycled row.
        String count = "";
        if (model.numPuzzle > 0)
            count = model.numSolved + "/" + model.numPuzzle;
        else if (model.numPuzzle < 0)
            count = String.valueOf(model.numSolved);
        ((TextView) rowView.findViewWithTag(tagLabelCount)).setText(count);

        // The empty default matters for recycled rows: free packs and rows without a positive
        // numPuzzle get their price text cleared.
        String price = "";
        if (!model.isFreePack && model.numPuzzle > 0)
            price = model.hasPurchased ? resources.getString(R.string.paid) : model.price;
        ((TextView) rowView.findViewWithTag(tagLabelPrice)).setText(price);

        return rowView;
    }
}

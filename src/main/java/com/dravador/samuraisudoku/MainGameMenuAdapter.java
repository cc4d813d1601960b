package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
    private ArrayList data;
    ListModel tempValues = null;
    int tempIndex = 0;

    int rowHeight = 0;
    int rowWidth = 0;

    final int tagLabelTitle = 100;
    final int tagImageIcon = 101;

    /**
     * itemRc must hold both KEY_ROW_HEIGHT and KEY_ROW_WIDTH; a missing key makes the unboxing
     * throw.
     */
    public MainGameMenuAdapter(Activity a, ArrayList d, HashMap<String, Integer> itemRc) {
        activity = a;
        data=d;
        rowHeight = itemRc.get(KEY_ROW_HEIGHT);
        rowWidth = itemRc.get(KEY_ROW_WIDTH);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so a single blank row is drawn, and getView skips
        // binding for it.
        return data.size() <= 0 ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ListModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Views are built only for new rows. Recycled rows are found again through their tags.
        if (convertView==null) {
            // Get main window manager
            WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
            Resources resource = activity.getResources();

            // Initialize layout
            RelativeLayout viewLayout = new RelativeLayout(activity);
            AbsListView.LayoutParams viewLayoutLayoutParams = new AbsListView.LayoutParams(rowWidth, rowHeight);
            viewLayout.setLayoutParams(viewLayoutLayoutParams);

            // Create Title label
            TextView labelLevel = new TextView(activity);
            LayoutParams LabelLvLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
            // The title starts at 35% of the row width, to the right of the icon.
            LabelLvLayoutParams.leftMargin = 35 * rowWidth / 100;
            LabelLvLayoutParams.topMargin = 0;
            labelLevel.setTag(tagLabelTitle);
            labelLevel.setLayoutParams(LabelLvLayoutParams);
            labelLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimension(R.dimen.font_level_icon));
            labelLevel.setTextColor(Color.WHITE);
            labelLevel.setGravity(Gravity.CENTER);
            viewLayout.addView(labelLevel);

            ImageView imageIcon = new ImageView(activity);
            // The icon side is 20% of the row width, capped by the row height, and the icon is
            // centred vertically. For a 400x100 row the side is 80 and the top margin is 10.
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
            tempValues=(ListModel)data.get(position);
            TextView labelLevel = (TextView)rowView.findViewWithTag(tagLabelTitle);
            labelLevel.setText(tempValues.title);
            ImageView imageIcon = (ImageView)rowView.findViewWithTag(tagImageIcon);
            if (tempValues.image != -1) {
                imageIcon.setImageResource(tempValues.image);
            } else {
                imageIcon.setImageDrawable(null);
            }
        }

        return rowView;
    }
}

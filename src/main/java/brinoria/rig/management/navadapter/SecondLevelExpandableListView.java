package brinoria.rig.management.navadapter;

import android.content.Context;
import android.widget.ExpandableListView;

public class SecondLevelExpandableListView extends ExpandableListView {

  public SecondLevelExpandableListView(Context context) {
    super(context);
  }

  /**
   * An AT_MOST height lets ExpandableListView add up every row's height instead of measuring just
   * one row.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Let the nested list take the full height of all its rows
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

  }
}

/*
 * Feeds a nested expandable list in which header i from headers owns the child list at index i of
 * data. Every row's text comes from mname when the stored "language" preference equals "eng", and
 * from tname otherwise. The preference is read again on each call, so a change appears the next
 * time rows are drawn. A child list whose first entry has an empty id marks a group with no
 * children, so that group reports zero children and shows no arrow.
 */
package brinoria.rig.management.navadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brinoria.rig.management.R;
import brinoria.rig.management.SharedPreference;
import brinoria.rig.management.menumodel_new;

public class SecondLevelAdapter extends BaseExpandableListAdapter
{
    /**
     * Runs parallel to headers: data.get(i) holds the children of header i. Every list needs at
     * least one entry, because getGroupView and getChildrenCount read element 0.
     */
    List<ArrayList<menumodel_new>> data;
    ArrayList<menumodel_new> headers;
    SharedPreference sp = new SharedPreference();

    private Context context;

    public SecondLevelAdapter(Context context, ArrayList<menumodel_new> headers, List<ArrayList<menumodel_new>> products)
    {
        this.context = context;
        this.data = products;
        this.headers = headers;
    }



    @Override
    public Object getGroup(int groupPosition)
    {

        // Any preference value other than "eng" falls back to tname.
        if(sp.getString(context,"language").equals("eng")){
            return headers.get(groupPosition).mname;
        }else{
            return headers.get(groupPosition).tname;
        }

    }

    @Override
    public int getGroupCount()
    {
        return headers.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are the positions themselves, both here and in getChildId.
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        // A fresh row is inflated on each call rather than filled into the passed-in view.
        view = inflater.inflate(R.layout.row_second, null);
        TextView tv = (TextView) view.findViewById(R.id.rowSecondText);

        ImageView image_second  = view.findViewById(R.id.image_second);

        tv.setText(getGroup(groupPosition).toString());

        // The arrow shows state only for groups that have children: up when expanded, down when
        // collapsed. Resource 0 clears the image, so marker groups stay blank in both states.
        if (isExpanded)
        {
            if (data.get(groupPosition).get(0).id.equals(""))
            {
                image_second.setImageResource(0);
            }
            else
            {
                image_second.setImageResource(R.drawable.menu_up);
            }
        }
        else
        {
            if (data.get(groupPosition).get(0).id.equals(""))
            {
                image_second.setImageResource(0);
            }
            else
            {
                image_second.setImageResource(R.drawable.menu_down);
            }
        }



        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {

        // Returns the display string rather than the model, using the same language choice as
        // getGroup.
        ArrayList<menumodel_new> productList = data.get(groupPosition);
        if(sp.getString(context,"language").equals("eng")){
            return productList.get(childPosition).mname;
        }else{
            return productList.get(childPosition).tname;
        }

    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {
        ArrayList<menumodel_new> productList = data.get(groupPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        view = inflater.inflate(R.layout.row_third, null);
        TextView tv = (TextView) view.findViewById(R.id.rowThirdText);
        if(sp.getString(context,"language").equals("eng")){
            tv.setText(productList.get(childPosition).mname);
        }else{

            tv.setText(productList.get(childPosition).tname);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        ArrayList<menumodel_new> productList = data.get(groupPosition);
        // Example: a list holding one entry with id "" gives 0, so the group cannot open; a list
        // of three real entries gives 3.
        if (productList.get(0).id.equals(""))
        {
            return 0;
        }
        return productList.size();
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child row is selectable, so taps on it reach the list's child click listener.
        return true;
    }


}

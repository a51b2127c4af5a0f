/*
 * Adapts a list of DBKomunikat items for a ListView. Each row shows the title, the date and time
 * joined with a comma, and the excerpt, plus a marker whose background is picked from the item's
 * rso_alarm value.
 */
package pl.elnobex.bezpiecznelubuskie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.model.DBKomunikat;

public class DlaKierowcowListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DBKomunikat> mKomunikatItems;

    /**
     * Keeps the given list itself, so count and items always reflect its current contents.
     */
    public DlaKierowcowListAdapter(Context context, ArrayList<DBKomunikat> komunikatItems) {
        this.context = context;
        this.mKomunikatItems = komunikatItems;
    }

    @Override
    public int getCount() {
        return mKomunikatItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mKomunikatItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when the list has no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.dla_kierowcow_list_item, null);
        }

        DBKomunikat aDBKomunikat = mKomunikatItems.get(position);
        
        View viewRect = convertView.findViewById(R.id.viewRect);
        TextView tTitle = convertView.findViewById(R.id.title);
        TextView tDate = convertView.findViewById(R.id.date);
        TextView tExcerpt = convertView.findViewById(R.id.excerpt);
        
        tTitle.setText(aDBKomunikat.tytul);
        // For example, a data of "2020-01-02" and a godzina of "14:30" show as "2020-01-02,
        // 14:30".
        tDate.setText(aDBKomunikat.data + ", " + aDBKomunikat.godzina);
        tExcerpt.setText(aDBKomunikat.skrot);

        // background of the marker depends on the alarm level
        switch (Integer.parseInt(aDBKomunikat.rso_alarm)) {
            default:
            case 1:
                viewRect.setBackgroundResource(R.drawable.category_list_item_bg);
                break;
            case 2:
                viewRect.setBackgroundResource(R.drawable.komunikat_list_item_bg_green);
                break;
            case 3:
                viewRect.setBackgroundResource(R.drawable.komunikat_list_item_bg_yellow);
                break;
        }
        return convertView;
    }
}

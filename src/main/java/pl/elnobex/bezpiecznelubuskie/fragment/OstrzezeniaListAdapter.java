/*
 * ListView adapter over a DBKomunikat list that mixes section headers, marked by id -1, with
 * message rows. getView inflates one of two layouts and tags the view with the matching constant.
 * A recycled view of the wrong kind is therefore inflated anew rather than reused. Headers are
 * also reported as disabled, so they do not react to taps.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.model.DBKomunikat;

public class OstrzezeniaListAdapter extends BaseAdapter {

  /**
   * View tags for the two row layouts. getView compares them with ==, which works because this
   * adapter sets tags only to these same Integer objects.
   */
  private static final Integer LIST_HEADER = 0;
  private static final Integer LIST_ITEM   = 1;
  
  public static int HDR_POS1;
  public static int HDR_POS2;

  private final Context mContext;
  private ArrayList<DBKomunikat> mKomunikatItems;

  public OstrzezeniaListAdapter(Context context, ArrayList<DBKomunikat> komunikatItems) {
    mContext = context;
    mKomunikatItems = komunikatItems;
  }
  
  @Override
  public Object getItem(int position) {
    return mKomunikatItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getCount() {
    return mKomunikatItems.size();
  }
  
  /**
   * Header entries (id -1) are not tappable.
   */
  @Override
  public boolean isEnabled(int position) {
    return mKomunikatItems.get(position).id != -1;
  }
  
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    DBKomunikat komunikat = mKomunikatItems.get(position);

    // getHeader never returns null, so a header row always returns from inside this block with the
    // header layout.
    if (komunikat.id == -1) {
      String hdr = getHeader(komunikat.tytul);
      if (hdr != null) {
        if ((view == null) || (view.getTag() == LIST_ITEM)) {
          LayoutInflater inflater = LayoutInflater.from(mContext);
          view = inflater.inflate(R.layout.ostrzezenia_list_header, parent, false);
          view.setTag(LIST_HEADER);
        }
        TextView tv = view.findViewById(R.id.lv_list_hdr);
        tv.setText(hdr);

        return view;
      }
    }

    // A recycled view is reused only when it is not tagged as a header. Its three texts and its
    // background are all rewritten, so nothing from the previous row remains.
    if ((view == null) || (view.getTag() == LIST_HEADER)) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      view = inflater.inflate(R.layout.dla_kierowcow_list_item, parent, false);
      view.setTag(LIST_ITEM);
    }

    View rectview = view.findViewById(R.id.viewRect);

    TextView tv1 = view.findViewById(R.id.title);
    TextView tv2 = view.findViewById(R.id.date);
    TextView tv3 = view.findViewById(R.id.excerpt);

    tv1.setText(komunikat.tytul);
    tv2.setText(komunikat.data + ", " + komunikat.godzina);
    tv3.setText(komunikat.skrot);
    
    // Values 2 and 3 choose a background, and any other value the layout's one, also on a recycled
    // view. parseInt throws on non-numeric text.
    switch (Integer.parseInt(komunikat.rso_alarm)) {
    default:
    case 1:
      rectview.setBackgroundResource(R.drawable.category_list_item_bg);
      break;
      
    case 2:
      rectview.setBackgroundResource(R.drawable.komunikat_list_item_bg_green);
      break;
      
    case 3:
      rectview.setBackgroundResource(R.drawable.komunikat_list_item_bg_yellow);
      break;
    }

    return view;
  }
  
  /**
   * Compares the header entry's title with the api_hydrologiczne_rso string. An equal title gives
   * "Hydrologiczne", and any other title gives "Meteorologiczne".
   */
  private String getHeader(String type) {
    
    if (type.compareTo(mContext.getResources().getString(R.string.api_hydrologiczne_rso)) == 0) {
      return "Hydrologiczne";
    }
    
    return "Meteorologiczne";
  }
  

}

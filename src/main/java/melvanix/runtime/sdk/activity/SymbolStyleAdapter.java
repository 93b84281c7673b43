/*
 * Spinner adapter that shows one drawable per row. getView lets SimpleAdapter build and bind the
 * row, then sets its SymbolStyleImageView from the res list at the same position.
 */
package melvanix.runtime.sdk.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import melvanix.runtime.sdk.R;

/**
 * 符号适配器
 *
 */
public class SymbolStyleAdapter extends SimpleAdapter {
	Context _context;
	String[] _items ;
	ArrayList<HashMap<String, Object>> _list;
	ArrayList<Integer> _res;
   
	public SymbolStyleAdapter(Context context, ArrayList<HashMap<String, Object>> list,  
	        int resource, String[] from, int[] to,ArrayList<Integer> res) {  
	    super(context, list, resource, from, to);  
	    _context = context;
	    _items = from;
	    _list = list;
	    this._res = res;  
	}  

	   @Override
	   public View getView (int position, View convertView, ViewGroup parent)
	   {
		    View row = super.getView(position, convertView, parent);
		    ImageView _SymbolStyleImageView = (ImageView)row.findViewById(R.id.SymbolStyleImageView);
		    // The position indexes _res directly, so _res needs at least as many entries as the
		    // row list.
		    _SymbolStyleImageView.setImageResource(_res.get(position));
		    return row;
	   }
}

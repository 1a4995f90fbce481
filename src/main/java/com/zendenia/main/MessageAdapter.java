/*
 * Adapts an array of MessageDetails to list rows that show each subject with an icon chosen by
 * read state. The constructor also publishes the messages into static ITEMS and ITEM_MAP.
 * MessageDetailFragment looks messages up by id in ITEM_MAP, so an adapter holding a message must
 * be built before a detail fragment for it is created.
 */
package com.zendenia.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageAdapter extends ArrayAdapter<MessageDetails> {
  public static ArrayList<MessageDetails>  ITEMS = new ArrayList<MessageDetails>();
  /**
   * The constructor adds to this map without clearing it, so entries from earlier adapters remain,
   * and a repeated id is overwritten by the later message.
   */
  public static Map<String, MessageDetails> ITEM_MAP = new HashMap<String, MessageDetails>();
  
  private final Context context;
  private final MessageDetails[] values;
  

  public MessageAdapter(Context context, MessageDetails[] values) {
    super(context, R.layout.message_list_item, values);
    this.context = context;
    this.values = values;
    
    ArrayList<MessageDetails> tempItems = new ArrayList<MessageDetails>();
    for (int i = 0; i < values.length; i++) {
    	tempItems.add(values[i]);
    	ITEM_MAP.put(values[i].id, values[i]);
    }
    ITEMS = tempItems;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    // Inflates a fresh row on each call; convertView is ignored.
    View rowView = inflater.inflate(R.layout.message_list_item, parent, false);
    TextView messageHeaderView = (TextView) rowView.findViewById(R.id.message_header);
    ImageView messageIconView = (ImageView) rowView.findViewById(R.id.message_icon);

    MessageDetails mesgDetails = values[position];
    messageHeaderView.setText(mesgDetails.subject);
    Log.i("message subject",mesgDetails.subject);
    // is_read 0 shows message_icon and 1 shows open_mail; any other value keeps the layout's
    // default image.
    if ( mesgDetails.is_read == 0)
    	messageIconView.setImageResource(R.drawable.message_icon);
    else if ( mesgDetails.is_read == 1) {
    	messageIconView.setImageResource(R.drawable.open_mail);
    }
    
    return rowView;
  }
  
  
}

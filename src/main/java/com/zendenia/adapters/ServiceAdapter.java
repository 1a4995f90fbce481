/*
 * Binds a list of Service objects to card views in a RecyclerView and turns a tap on a card's
 * image button into a status toggle. onBindViewHolder fills each card from its Service and
 * attaches a click handler. The handler flips the status between ON and OFF, swaps the background
 * drawable and asks for that row to be rebound so the new image shows. It then forwards the tap to
 * the listener registered through setServiceOnClickListener. The list is kept by reference, so
 * toggles change the caller's Service objects, and updateListView redraws every row after outside
 * changes.
 */
package com.zendenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendenia.beans.Service;
import com.zendenia.main.R;

import java.util.List;

/**
 * A {@link RecyclerView.Adapter} for displaying Service cards.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    Context mContext;
    /**
     * Stored as passed in, not copied, so the caller's later edits to the list show up only after
     * updateListView or another notify call.
     */
    List<Service> serviceList;
    /**
     * It must be set before the first button click, because onClick calls it without a check.
     */
    private serviceOnClickListener mServiceOnClickListener;


    /**
     * Callback for a tap on a service button; it receives the Service after its status has already
     * been toggled.
     */
    public interface serviceOnClickListener
    {
        public void onItemClick(View view, int position, Service service);
    }

    public ServiceAdapter(Context context, List<Service> services)
    {
        mContext = context;
        serviceList = services;

    }


    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; passing
        // parent still lets the layout params from the card layout apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_card, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, final int position)
    {
        // position is the adapter position at bind time and is captured, together with service, by
        // the click handler below.
        final Service service = serviceList.get(position);

        holder.imgBtnService.setBackgroundResource(service.getServiceBgImg());
        holder.imgBtnService.setImageResource(service.getServiceSrcImg());
        // The trimmed id is stored on the button so the click handler can read it back from the
        // view it receives; a null id would throw here.
        holder.imgBtnService.setTag(service.getServiceId().trim());
        holder.tvServiceName.setText(service.getServiceName());
        Log.d("--->1212", service.getServiceStatus());
        holder.imgBtnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("<---------", "-------------->");

                String btnTag = v.getTag().toString().trim();
                Log.d("--------->",btnTag);

                // Matching ignores case, so "on" becomes "OFF". Any other status leaves the
                // Service unchanged, but the row is still rebound and the listener still called.
                String serviceStatus = service.getServiceStatus();
                if(serviceStatus.equalsIgnoreCase("OFF")){
                    service.setServiceStatus("ON");
                    service.setServiceBgImg(R.drawable.service_circle_h);
                }
                else if(serviceStatus.equalsIgnoreCase("ON")){
                    service.setServiceStatus("OFF");
                    service.setServiceBgImg(R.drawable.service_circle);
                }

            // Triggers onBindViewHolder for this row again, which applies the new background via
            // setBackgroundResource and attaches a fresh handler.
            notifyItemChanged(position);

                Log.d("---------> New", service.getServiceStatus());
                Log.d("--------->", "<--------------");

                mServiceOnClickListener.onItemClick(v, position, service);
            }
        });
    }

    //Define a public method to set the event
    public void setServiceOnClickListener(serviceOnClickListener aServiceOnClickListener) {
        mServiceOnClickListener = aServiceOnClickListener;
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    /**
     * Caches the card's button and label. Its own onClick, registered on the whole item view, is
     * empty, so only taps on the button do anything.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageButton imgBtnService;
        TextView tvServiceName;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            imgBtnService = (ImageButton) itemView.findViewById(R.id.imgBtn_service);
            tvServiceName = (TextView) itemView.findViewById(R.id.tvServiceName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Rebinds every row, for use after the backing list or its Service objects change outside the
     * adapter.
     */
    public void updateListView(){
        notifyDataSetChanged();
    }
}

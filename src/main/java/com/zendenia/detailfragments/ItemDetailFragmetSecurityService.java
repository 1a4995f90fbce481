/*
 * Lists door, panic and gas security services, built from component beans passed to the
 * two-argument constructor, and toggles them over the web socket. onViewCreated finds the
 * RecyclerView, turns each bean with a known subtype into a Service showing OFF, and binds
 * serviceList to a ServiceAdapter in a three-column grid on tablets or one column otherwise. A tap
 * sends a JSON toggle command with the service's ID, and later status feedback finds services by
 * ID and sets their status and background. Feedback therefore needs onViewCreated to have built
 * the list and adapter first.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zendenia.adapters.ServiceAdapter;
import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.Service;
import com.zendenia.beans.ServiceFeedback;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class ItemDetailFragmetSecurityService extends BaseFragmentItemDetail {

    private RecyclerView recyclerViewService;
    List<Service> serviceList;
    ServiceAdapter serviceAdapter;
    boolean tabletSize;
    /**
     * Set only by the two-argument constructor; getServiceInfo reads it when the view is created.
     */
    private List<ComponentBean> serviceListMapFromServer = null;
    private String keyType;

    private List<ServiceFeedback> serviceFeedbackList = null;

    // Constructor
    public ItemDetailFragmetSecurityService() {
    }

    /**
     * The system recreates fragments through the empty constructor, which leaves
     * serviceListMapFromServer and keyType unset; the lint check for that is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public ItemDetailFragmetSecurityService(
            List<ComponentBean> serviceListMapFromServer, String keyType) {
        this.serviceListMapFromServer = serviceListMapFromServer;
        this.keyType = keyType;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_item_details_service;
    }

    @Override
    protected String getActivityType() {
        return getString(R.string.item_details_fragment_security_service);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFindView();
        // A fresh list each time the view is created, so a recreated view does not repeat
        // services.
        serviceList = new ArrayList<Service>();
        getServiceInfo();
        setAdapter();
    }

    public void getFindView() {
        recyclerViewService = (RecyclerView) getActivity().findViewById(
                R.id.recyclerViewService);
    }

    public void getServiceInfo() {

        for (int i = 0; i < serviceListMapFromServer.size(); i++) {

            Service serviceItem = null;

            ComponentBean serviceComponentBean = serviceListMapFromServer.get(i);

            String serviceId = serviceComponentBean.getCompId();
            String serviceName = serviceComponentBean.getCompName();
            String serviceType = serviceComponentBean.getCompType();
            String serviceSubType = serviceComponentBean.getCompSubType();
            // Every service starts as OFF until feedback from the web socket reports its status.
            String serviceStatus = "OFF";

            // Subtypes are matched, ignoring case, against three string resources; each one picks
            // its own icon over the same plain circle, and any other subtype leaves serviceItem
            // null and is skipped.
            if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_DOOR))) {
                serviceItem = new Service(serviceId, serviceType, serviceSubType,
                        serviceName, serviceStatus, R.drawable.service_circle,
                        R.drawable.security_service_icon_door);
            } else if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_PANIC))) {
                serviceItem = new Service(serviceId, serviceType, serviceSubType,
                        serviceName, serviceStatus, R.drawable.service_circle,
                        R.drawable.security_service_icon_panic);
            } else if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_GAS))) {
                serviceItem = new Service(serviceId, serviceType, serviceSubType,
                        serviceName, serviceStatus, R.drawable.service_circle,
                        R.drawable.security_service_icon_gas);
            }
            if (serviceItem != null) {
                serviceList.add(serviceItem);
            }

        }
    }

    public void setAdapter() {

        Log.d("--------->serviceList", serviceList.toString().trim());


        serviceAdapter = new ServiceAdapter(getActivity(), serviceList);
        // is6Tablet picks three columns, otherwise one; both layouts use 8dp spacing that includes
        // the outer edges.
        tabletSize = getResources().getBoolean(R.bool.is6Tablet);
        if(tabletSize){
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerViewService.setLayoutManager(mLayoutManager);
            recyclerViewService.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(8), true));
            recyclerViewService.setItemAnimator(new DefaultItemAnimator());
            recyclerViewService.setAdapter(serviceAdapter);
        }
        else{
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerViewService.setLayoutManager(mLayoutManager);
            recyclerViewService.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(8), true));
            recyclerViewService.setItemAnimator(new DefaultItemAnimator());
            recyclerViewService.setAdapter(serviceAdapter);
        }

        // The click listener is set after the adapter is attached to the view.
        serviceAdapter.setServiceOnClickListener(serviceClickListener);

    }


    private ServiceAdapter.serviceOnClickListener serviceClickListener = new ServiceAdapter.serviceOnClickListener() {
        @Override
        public void onItemClick(View view, int position,Service service) {
            // A tap toggles the tapped service by its ID.
            String comp = service.getServiceId();
            sendWebSocketServiceCommand(comp);
        }
    };


    public void receiveSecurityServiceStatusFromWebSocket(
            List<ServiceFeedback> serviceFeedbackList) {

        if (this.serviceFeedbackList == null) {
            this.serviceFeedbackList = new ArrayList<ServiceFeedback>();
        }
        // The caller's list is kept as it is, not copied.
        this.serviceFeedbackList = serviceFeedbackList;
        displayServiceStatus();

    }

    public void sendWebSocketServiceCommand(String comp) {

        String command = null;
        // accumulate on a fresh object sets each key once, giving "id" with the trimmed ID, the
        // comp key from resources with the all-security status, and "opt" set to TOGGLE.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("id", comp.trim());
            jsonObject.accumulate(getString(R.string.ws_cmnd_param_comp),
                    getString(R.string.status_security_all));
            jsonObject.accumulate("opt",
                    "TOGGLE");
            command = jsonObject.toString();
            Log.d("command---->", command);

        } catch (Exception e) {
        }

        // command stays null if building the JSON threw, and then nothing is sent.
        if (command != null)
            sendCommand(command);

    }

    private void displayServiceStatus() {
        Log.d("------>0000", serviceFeedbackList.toString());
        // Each feedback entry is checked against every service by ID, ignoring case. On a match
        // the status is stored; ON sets the highlighted circle and OFF the plain one, while any
        // other status changes the text but keeps the background. For feedback (id 7, ON), service
        // 7 gets service_circle_h.
        for (int i = 0; i < serviceFeedbackList.size(); i++) {
            ServiceFeedback mServiceFeedback = serviceFeedbackList.get(i);
            String securityServiceFeedId = mServiceFeedback.getServiceId();

            String securityServiceFeedType = mServiceFeedback.getServiceType();
            String securityServiceFeedStatus = mServiceFeedback
                    .getServiceStatus();
            ListIterator<Service> serviceIter = serviceList.listIterator();
            while (serviceIter.hasNext()) {
                Service service = serviceIter.next();
                String securityServiceId = service.getServiceId();
                Log.d("-------------->001", securityServiceFeedId + " "
                        + securityServiceId);
                if (securityServiceFeedId.equalsIgnoreCase(securityServiceId)) {
                    service.setServiceStatus(securityServiceFeedStatus);
                    if (securityServiceFeedStatus
                            .equalsIgnoreCase("ON")) {
                        Log.d("-------->Status", "ON");
                        service.setServiceBgImg(R.drawable.service_circle_h);
                    } else if (securityServiceFeedStatus.equalsIgnoreCase("OFF")) {
                        service.setServiceBgImg(R.drawable.service_circle);
                        Log.d("-------->Status", "OFF");
                    }
                }
                serviceAdapter.updateListView();
            }
        }
        // Setting the adapter again and notifying it redraws every row with the updated statuses.
        recyclerViewService.setAdapter(serviceAdapter);
        serviceAdapter.notifyDataSetChanged();

    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by screen density: 8dp at a density of 2.0 gives 16px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }



    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer math runs left to right: with three columns, spacing 16 and includeEdge,
            // column 0 gets left 16 and right 5, column 1 gets 11 and 10, and column 2 gets 6 and
            // 16, so each gap between neighbours sums to 16 and the outer edges also get 16.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every item gets bottom spacing, so rows
                // end up one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, outer sides get nothing while inner gaps still sum to spacing:
                // with three columns and 16, the right/left pairs are 11+5 and 6+10. Only rows
                // after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}

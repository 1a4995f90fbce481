/*
 * Builds a grid of service tiles from the component beans given to the constructor, sends toggle
 * and status commands through sendCommand, and repaints tiles when status feedback comes back.
 * onViewCreated finds the RecyclerView, turns serviceListMapFromServer into serviceList in
 * getServiceInfo, then setAdapter attaches the adapter and click listener.
 * receiveServiceStatusFromWebSocket reads serviceList, serviceAdapter and the RecyclerView, so it
 * only works after onViewCreated has run. getServiceStatus asks once per distinct component type,
 * remembering asked types in serviceTypeList.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ItemDetailsFragmentService extends BaseFragmentItemDetail {


    private static final String LOG_TAG = ItemDetailsFragmentService.class.getSimpleName();

    private RecyclerView recyclerViewService;

    ServiceAdapter serviceAdapter;

    List<Service> serviceList;


    private String keyType;

    boolean tabletSize;

    /**
     * Set only by the two-argument constructor, and both getServiceInfo and getServiceStatus
     * iterate it, so the fragment has to be built through that constructor.
     */
    private List<ComponentBean> serviceListMapFromServer = null;
    /**
     * Replaced wholesale by each receiveServiceStatusFromWebSocket call; it holds the latest
     * feedback batch only.
     */
    private List<ServiceFeedback> serviceFeedbackList = null;

    // one call to server for maintaining single state fo service(on/off)
    List<String> serviceTypeList = new ArrayList<>();

    public ItemDetailsFragmentService() {
    }

    /**
     * ValidFragment is suppressed because the system recreates fragments through the no-argument
     * constructor, which leaves keyType and the component list unset.
     */
    @SuppressLint("ValidFragment")
    public ItemDetailsFragmentService(List serviceListMapFromServer, String keyType) {
        this.serviceListMapFromServer = serviceListMapFromServer;
        this.keyType = keyType;
        Log.d("serviceListFromServer", serviceListMapFromServer.toString());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_item_details_service;
    }

    @Override
    protected String getActivityType() {
        return getString(R.string.item_details_fragment_service);
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up through the activity rather than the fragment's own view, so the id must be
        // unique in the activity's layout.
        getFindView();

        // A fresh list each time the view is created keeps a recreated view from showing duplicate
        // tiles.
        serviceList = new ArrayList<>();
        getServiceInfo();


        setAdapter();
    }

    public void getFindView() {
        recyclerViewService = (RecyclerView) getActivity().findViewById(R.id.recyclerViewService);
    }



    /**
     * Maps each bean to a tile by its subtype, compared against four string resources ignoring
     * case; a null subtype throws here.
     */
    public void getServiceInfo() {
        for (int i = 0; i < serviceListMapFromServer.size(); i++) {
            Service serviceItem = null;
            ComponentBean serviceComponentBean = serviceListMapFromServer.get(i);
            String serviceId = serviceComponentBean.getCompId();
            String serviceName = serviceComponentBean.getCompName();
            String serviceType = serviceComponentBean.getCompType();
            String serviceSubType = serviceComponentBean.getCompSubType();
            // Every tile starts OFF with the plain circle background until status feedback
            // arrives.
            String serviceStatus = "OFF";
            if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_DND))) {
                serviceItem = new Service(serviceId,serviceType, serviceSubType, serviceName, serviceStatus, R.drawable.service_circle,R.drawable.service_icon_dnd);

            } else if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_MUR))) {
                serviceItem = new Service(serviceId,serviceType, serviceSubType, serviceName, serviceStatus,  R.drawable.service_circle,R.drawable.service_icon_mur);

            } else if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_LAUNDRY))) {
                serviceItem = new Service(serviceId,serviceType, serviceSubType, serviceName, serviceStatus,  R.drawable.service_circle,R.drawable.service_icon_laundry);

            } else if (serviceSubType.equalsIgnoreCase(getString(R.string.SERVICE_SERVICE))) {
                serviceItem = new Service(serviceId,serviceType, serviceSubType, serviceName, serviceStatus,  R.drawable.service_circle,R.drawable.service_icon_serviced);

            }
            // Beans whose subtype matches none of the four resources leave serviceItem null and
            // get no tile.
            if (serviceItem != null) {
                serviceList.add(serviceItem);
            }

        }
    }

    public void setAdapter() {

        Log.d("--------->serviceList", serviceList.toString().trim());
        serviceAdapter = new ServiceAdapter(getActivity(), serviceList);

        // The is6Tablet boolean resource picks three columns when true and one otherwise.
        tabletSize = getResources().getBoolean(R.bool.is6Tablet);

        if (tabletSize)

        {

            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerViewService.setLayoutManager(mLayoutManager);
            // Spacing is 8 dp converted to pixels, with outer edges included, so the grid has
            // equal gaps between and around tiles.
            recyclerViewService.addItemDecoration(new ItemDetailsFragmentService.GridSpacingItemDecoration(3, dpToPx(8), true));
            recyclerViewService.setItemAnimator(new DefaultItemAnimator());
            recyclerViewService.setAdapter(serviceAdapter);


        } else {

            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerViewService.setLayoutManager(mLayoutManager);
            recyclerViewService.addItemDecoration(new ItemDetailsFragmentService.GridSpacingItemDecoration(1, dpToPx(8), true));
            recyclerViewService.setItemAnimator(new DefaultItemAnimator());
            recyclerViewService.setAdapter(serviceAdapter);

        }

        // Set after the adapter is attached; each tap sends a TOGGLE command for that tile.
        serviceAdapter.setServiceOnClickListener(serviceClickListener);

    }

    private ServiceAdapter.serviceOnClickListener serviceClickListener = new ServiceAdapter.serviceOnClickListener() {
        @Override
        public void onItemClick(View view, int position, Service service) {
            // The subtype goes out as the command's "id" and the type under the comp parameter
            // key.
            String comp=service.getServiceSubType();
            String typeOfService=service.getServiceType();
            sendWebSocketServiceCommand(comp,typeOfService);

        }
    };


    /**
     * Builds {"id": trimmed subtype, comp key: type, "opt": "TOGGLE"}; any exception while
     * building, such as a null comp on trim, is swallowed and leaves command null.
     */
    public void sendWebSocketServiceCommand(String comp,String serviceType)
    {
        String command = null;
        JSONObject jsonObject = new JSONObject();
        String opt = "TOGGLE";
        try {
            jsonObject.accumulate("id",comp.trim());
            jsonObject.accumulate(getString(R.string.ws_cmnd_param_comp),serviceType);
            jsonObject.accumulate("opt", opt);

            command = jsonObject.toString();
            Log.d("command---->", command);
        } catch (Exception e) {
        }
        // Nothing is sent when building the JSON failed.
        if (command != null) {
            sendCommand(command);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or outside taps; its single button only
     * dismisses it.
     */
    public void showSecurityAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set message
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setPositiveButton("yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                         dialog.dismiss();
                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Splits the spacing among a row's items so every column gets the same content width while
     * gaps stay equal to spacing.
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
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, which assumes each item spans exactly
            // one column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 24: columns get left/right 24/8, 16/16 and
                // 8/24, so both edges are 24 and inner gaps are 8+16=24; multiplying before
                // dividing truncates only once.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every row gets bottom spacing, so
                // vertical gaps equal spacing too.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 24 give left/right 0/16, 8/8 and 16/0:
                // outer edges are 0 and inner gaps 16+8=24.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top spacing; the first row sits flush against the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension scales by display density, e.g. 8 dp at density 2.0 gives 16.0, rounded
        // to 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Stores the given list as the latest feedback and repaints the tiles at once.
     */
    public void receiveServiceStatusFromWebSocket(List<ServiceFeedback> serviceFeedbackList) {

        if (this.serviceFeedbackList == null) {
            this.serviceFeedbackList = new ArrayList<>();
        }
        this.serviceFeedbackList = serviceFeedbackList;

        displayServiceStatus();
    }

    /**
     * For each feedback entry, every tile whose subtype matches the feedback type, ignoring case,
     * takes its status; several tiles with the same subtype all update.
     */
    private void displayServiceStatus() {
        Log.d("------>0000", serviceFeedbackList.toString());

        for (int i = 0; i < serviceFeedbackList.size(); i++) {

            ServiceFeedback mServiceFeedback = serviceFeedbackList.get(i);

            String serviceFeedType = mServiceFeedback.getServiceType();

            String serviceFeedStatus = mServiceFeedback.getServiceStatus();


            ListIterator<Service> serviceIter = serviceList.listIterator();
            while (serviceIter.hasNext()) {
                Service service = serviceIter.next();
                String serviceType = service.getServiceSubType();
                Log.d("-------------->001",serviceFeedType+" "+serviceType);
                if (serviceFeedType.equalsIgnoreCase(serviceType)) {
                    service.setServiceStatus(serviceFeedStatus);
                    // ON switches to the highlighted circle and OFF back to the plain one; any
                    // other status changes the stored status but leaves the background as it was.
                    if (serviceFeedStatus.equalsIgnoreCase("ON")) {
                        Log.d("-------->Status","ON");
                        service.setServiceBgImg(R.drawable.service_circle_h);
                    } else if (serviceFeedStatus.equalsIgnoreCase("OFF")) {
                        service.setServiceBgImg(R.drawable.service_circle);
                        Log.d("-------->Status","OFF");
                    }
                }
                serviceAdapter.updateListView();
            }
        }
        // Reattaching and notifying redraws the whole grid with the updated statuses and
        // backgrounds.
        recyclerViewService.setAdapter(serviceAdapter);
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one STATUS request per distinct component type, in first-seen order; e.g. types A, A,
     * B send A then B. Since serviceTypeList persists, calling again sends nothing for types
     * already requested.
     */
    public void getServiceStatus() {
        for (int i = 0; i < serviceListMapFromServer.size(); i++) {
            ComponentBean serviceComponentBean = serviceListMapFromServer.get(i);
            String serviceType = serviceComponentBean.getCompType();
            if (serviceTypeList.isEmpty()) {
                serviceTypeList.add(serviceType);
                //call only once
                sendRequest(serviceType);
            } else {
                if (!serviceTypeList.contains(serviceType)) {
                    serviceTypeList.add(serviceType);
                    //call only once
                    sendRequest(serviceType);
                }
            }
        }
    }

    /**
     * Sends {"comp": type, "opt": "STATUS"}; a JSON error is swallowed and nothing is sent.
     */
    public void sendRequest(String typeService) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.accumulate("comp", typeService);
            jobj.accumulate("opt", "STATUS");

            String cmnd = jobj.toString();
            Log.d("cmnd++++", cmnd);
            sendCommand(cmnd);
        } catch (Exception e) {
        }
    }


}

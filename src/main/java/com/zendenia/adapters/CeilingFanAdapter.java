/*
 * Binds a list of CeilingFan beans to card views in a RecyclerView. Each bind sets the button
 * image, name, id tags and seek-bar position from the fan's subtype and speed value. Tapping the
 * button flips the bean's status between ON and OFF, rebinds the row and reports the new status.
 * Releasing the seek bar turns its position into a speed value, stores it in the bean, rebinds the
 * row and passes the bean to the listener.
 */
package com.zendenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendenia.beans.CeilingFan;
import com.zendenia.main.R;

import java.util.List;

public class CeilingFanAdapter extends RecyclerView.Adapter<CeilingFanAdapter.CeilingFanViewHolder> {

    /**
     * The caller's list itself; the handlers change its CeilingFan objects in place, so the caller
     * sees new status and speed values.
     */
    List<CeilingFan> fansList;
    Context mContext;
    /**
     * Must be set before the user taps a button or releases a seek bar, because both handlers call
     * it directly.
     */
    private CeilingfanOnClickListener mCeilingfanOnClickListener;

    public void setCeilingfanOnClickListener(CeilingfanOnClickListener ceilingfanOnClickListener) {
        this.mCeilingfanOnClickListener = ceilingfanOnClickListener;
    }

    /**
     * onItemClick receives the status after the toggle; onSeekBarProgressChanged receives the bean
     * after its fan value has been updated.
     */
    public interface CeilingfanOnClickListener{
        void onItemClick(View view, int pos, String fanId, String fanStatus);

        void onSeekBarProgressChanged(CeilingFan ceilingFan);
    }

    public CeilingFanAdapter(Context context, List<CeilingFan> fanArr){
        this.mContext = context;
        this.fansList = fanArr;
    }




    @Override
    public CeilingFanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the card's layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ceiling_fan_card, viewGroup, false);
        return new CeilingFanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CeilingFanViewHolder holder, int position) {
        // Final copy so the anonymous handlers can capture it; it is the position at bind time.
        final int pos = position;


        final CeilingFan ceilingFan = fansList.get(position);
        holder.btnFan.setBackgroundResource(ceilingFan.getFanImg());
        // The trimmed fan id goes on the button as a tag, which the click handler reads back.
        holder.btnFan.setTag(ceilingFan.getFanId().trim());
        holder.tvFanName.setText(ceilingFan.getFanName());
        holder.seekBarFan.setTag(ceilingFan.getFanId().trim());
        holder.rlSeekBarFanBg.setBackgroundResource(ceilingFan.getFanSeekBarBgImg());


        final String cFanValue = ceilingFan.getFanValue();
        String cFanStatus = ceilingFan.getFanStatus();
        // Chooses the step table both here and in the seek-bar handler that captures it; a null
        // subtype throws on the check below.
        final String cFanSubType = ceilingFan.getFanSubType();
        Log.d("CeilingFanAdapter", "cFanValue: "+cFanValue+" fanStatus: "+cFanStatus);
        // Show the current speed step on the seek bar
        if(cFanSubType.equalsIgnoreCase("4 Step")){
            // Four steps are shown at positions 0, 33, 66 and 100. A null or unmatched value sets
            // nothing, so a recycled bar keeps its earlier progress.
            if(cFanValue!=null){
                if(cFanValue.equalsIgnoreCase("LOW")) {
                    holder.seekBarFan.setProgress(0);
                }
                else if(cFanValue.equalsIgnoreCase("MID")) {
                    holder.seekBarFan.setProgress(33);
                }
                else if(cFanValue.equalsIgnoreCase("MID_HIGH")) {
                    holder.seekBarFan.setProgress(66);
                }
                else if(cFanValue.equalsIgnoreCase("HIGH")) {
                    holder.seekBarFan.setProgress(100);
                }
            }


        }
        else if(cFanSubType.equalsIgnoreCase("3 Step")){

            // Three steps are shown at positions 0, 50 and 100.
            if(cFanValue!=null){
                if(cFanValue.equalsIgnoreCase("LOW")) {
                    holder.seekBarFan.setProgress(0);
                }
                else if(cFanValue.equalsIgnoreCase("MID")) {
                    holder.seekBarFan.setProgress(50);
                }

                else if(cFanValue.equalsIgnoreCase("HIGH")) {
                    holder.seekBarFan.setProgress(100);
                }
            }
        }
        else if(cFanSubType.equalsIgnoreCase("5 Step")){
            // Five steps, LOW through HIGH_HIGH, are shown at positions 0, 25, 50, 75 and 100.
            if(cFanValue!=null){
                if(cFanValue.equalsIgnoreCase("LOW")) {
                    holder.seekBarFan.setProgress(0);
                }
                else if(cFanValue.equalsIgnoreCase("MID")) {
                    holder.seekBarFan.setProgress(25);
                }
                else if(cFanValue.equalsIgnoreCase("MID_HIGH")) {
                    holder.seekBarFan.setProgress(50);
                }
                else if(cFanValue.equalsIgnoreCase("HIGH")) {
                    holder.seekBarFan.setProgress(75);
                }
                else if(cFanValue.equalsIgnoreCase("HIGH_HIGH")) {
                    holder.seekBarFan.setProgress(100);
                }
            }

        }


        holder.btnFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("<---------","-------------->");
                // The tag is the trimmed fan id set during binding; here it is only logged.
                String tag = v.getTag().toString().trim();
                Log.d("--------->",tag);

                // Status is read from the bean at click time, not bind time. A status other than
                // ON or OFF (ignoring case) changes nothing, yet the listener is still called.
                String fanStatus = ceilingFan.getFanStatus();
                if (fanStatus.equalsIgnoreCase("OFF")) {
                    ceilingFan.setFanStatus("ON");
                    ceilingFan.setFanImg(R.drawable.light_switch_on);
                    // Both branches ask for a rebind, so the new image shows at once.
                    notifyItemChanged(pos);
                } else if (fanStatus.equalsIgnoreCase("ON")) {
                    ceilingFan.setFanStatus("OFF");
                    ceilingFan.setFanImg(R.drawable.light_switch_off);
                    notifyItemChanged(pos);
                }
                Log.d("---------> New",ceilingFan.getFanStatus());

                // The listener receives the status after the toggle, for example "ON" after a tap
                // on an OFF fan.
                mCeilingfanOnClickListener.onItemClick(v, pos,ceilingFan.getFanId(), ceilingFan.getFanStatus());
                Log.d("--------->","<--------------");
            }
        });


        holder.seekBarFan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Progress is read only when the finger lifts, so dragging sends nothing;
                // onProgressChanged is empty.
                int progerss = seekBar.getProgress();
                Log.d("onProgressChangedddddd",""+progerss);

                // Map the seek bar position to a speed step
                if(cFanSubType.equalsIgnoreCase("4 Step")){
                    // Cut-offs at 17, 50 and 84 split the bar among the four steps. For example, a
                    // release at 40 falls in 33 to 50 and gives MID, and the rebind below moves
                    // the bar to 33.
                    if(progerss<=17) {
                        ceilingFan.setFanValue("LOW");
                    }
                    else if(progerss>17 && progerss<=33){
                        ceilingFan.setFanValue("MID");
                    }
                    else if(progerss>33 && progerss<=50){
                        ceilingFan.setFanValue("MID");
                    }
                    else if(progerss>50 && progerss<=66){
                        ceilingFan.setFanValue("MID_HIGH");
                    }
                    else if(progerss>66 && progerss<=84){
                        ceilingFan.setFanValue("MID_HIGH");
                    }
                    else if(progerss>84){
                        ceilingFan.setFanValue("HIGH");
                    }
                }
                else if(cFanSubType.equalsIgnoreCase("3 Step")){
                    // Cut-offs at 25 and 75 split the bar. For example, a release at 60 gives MID,
                    // and the rebind moves the bar to 50.
                    if(progerss<=25) {
                        ceilingFan.setFanValue("LOW");
                    }
                    else if(progerss>25 && progerss<=50){
                        ceilingFan.setFanValue("MID");
                    }
                    else if(progerss>50 && progerss<=75){
                        ceilingFan.setFanValue("MID");
                    }
                    else if(progerss>75){
                        ceilingFan.setFanValue("HIGH");
                    }

                }
                else if(cFanSubType.equalsIgnoreCase("5 Step")){
                    // Cut-offs at 12, 37, 62 and 84 split the bar among the five steps. For
                    // example, a release at 70 gives HIGH, and the rebind moves the bar to 75.
                    if(progerss<=12) {
                        ceilingFan.setFanValue("LOW");
                    }
                    else if(progerss>12 && progerss<=25){
                        ceilingFan.setFanValue("MID");
                    }
                    else if(progerss>25 && progerss<=37){
                        ceilingFan.setFanValue("MID");
                    }
                    else if(progerss>37 && progerss<=50){
                        ceilingFan.setFanValue("MID_HIGH");
                    }
                    else if(progerss>50 && progerss<=62){
                        ceilingFan.setFanValue("MID_HIGH");
                    }
                    else if(progerss>62 && progerss<=75){
                        ceilingFan.setFanValue("HIGH");
                    }
                    else if(progerss>75 && progerss<=84){
                        ceilingFan.setFanValue("HIGH");
                    }
                    else if(progerss>84){
                        ceilingFan.setFanValue("HIGH_HIGH");
                    }
                }


                // The rebind snaps the bar to the chosen step's position before the listener gets
                // the updated bean. With an unmatched subtype the value is unchanged and the bar
                // stays where it was released.
                notifyItemChanged(pos);
                mCeilingfanOnClickListener.onSeekBarProgressChanged(ceilingFan);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

        });




    }

    @Override
    public int getItemCount() {
        // Follows the list size; when the caller changes the list, it must then call
        // updateCeilingFanView.
        return fansList.size();
    }


    /**
     * Rebinds every row, for use after the caller has changed the list or its beans.
     */
    public void updateCeilingFanView(){

        notifyDataSetChanged();
    }



    /**
     * Looks up the card's child views once per inflated card, so that binding reuses them.
     */
    public class CeilingFanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button btnFan;
        TextView tvFanName;
        SeekBar seekBarFan;
        RelativeLayout rlSeekBarFanBg;

        public CeilingFanViewHolder(View itemView) {

            super(itemView);

            btnFan = (Button) itemView.findViewById(R.id.btnFan);
            tvFanName = (TextView) itemView.findViewById(R.id.tvFanName);
            seekBarFan = (SeekBar) itemView.findViewById(R.id.seekBarFan);
            rlSeekBarFanBg = (RelativeLayout) itemView.findViewById(R.id.rlSeekBarFanBg);



            // The row click handler is empty; only the button and seek bar have working handlers.
            itemView.setOnClickListener(this);

        }



        @Override
        public void onClick(View v) {


        }
    }


}

/*
 * Binds a list of Light beans to card views in a RecyclerView, showing a seek bar only for
 * dimmable lights. Tapping the switch button flips the bean between ON at full dim progress and
 * OFF at zero, rebinds the row and reports the new status. Releasing the seek bar stores the
 * progress, derives ON or OFF from it, rebinds and reports the raw progress to the listener.
 */
package com.zendenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendenia.beans.Light;
import com.zendenia.main.R;

import java.util.List;

public class LightAdapter extends RecyclerView.Adapter<LightAdapter.LightViewHolder> {

    /**
     * The caller's list itself; the handlers change its Light objects in place.
     */
    List<Light> lightsList;
    Context mContext;
    /**
     * Must be set before the user taps or drags, because both handlers call it directly.
     */
    private LightOnClickListener mLightOnClickListener;

    public void setLightOnClickListener(LightOnClickListener lightOnClickListener) {
        this.mLightOnClickListener = lightOnClickListener;
    }

    public interface LightOnClickListener{
        void onItemClick(View view, int pos, String lightId, String lightStatus);

        /**
         * Receives the raw progress at release together with the bean's id and subtype.
         */
        void onSeekBarProgressChanged(SeekBar seekBar, int pos, String lightId, String lightSubType, int progress);
    }

    public LightAdapter(Context context, List<Light> lightsArr){
        this.mContext = context;
        this.lightsList = lightsArr;
    }



    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.light_card, viewGroup, false);
        return new LightViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LightViewHolder holder, int position) {
        // Final copy of the bind-time position so the handlers can capture it.
        final int pos = position;

        final Light light = lightsList.get(position);
        holder.btnLight.setBackgroundResource(light.getLightImg());
        holder.btnLight.setTag(light.getLightId().trim());
        holder.tvLightName.setText(light.getLightName());
        holder.seekBarLight.setTag(light.getLightId().trim());
        // Progress is restored from the bean on each bind, because holders are recycled and could
        // otherwise keep another light's position.
        holder.seekBarLight.setProgress(light.getLightDimProgress());



        // Only dimmable lights show the seek bar
        final String lightSubType = light.getLightSubType();
        // A null or non-DIM subtype hides the bar with GONE, so it takes no space in the card.
        if(lightSubType!=null && lightSubType.equalsIgnoreCase("DIM")) {
            holder.seekBarLight.setVisibility(View.VISIBLE);
        }
        else {
            holder.seekBarLight.setVisibility(View.GONE);
        }

        holder.btnLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("<---------","-------------->");
                String tag = v.getTag().toString().trim();
                Log.d("--------->",tag);

                // Turning on sets dim progress to 100 and turning off sets it to 0, so the rebound
                // bar matches the switch. Any other status changes nothing, but the row is still
                // rebound and the listener called.
                String lightStatus = light.getLightStatus();
                if (lightStatus.equalsIgnoreCase("OFF")) {
                    light.setLightStatus("ON");
                    light.setLightImg(R.drawable.light_switch_on);
                    light.setLightDimProgress(100);
                } else if (lightStatus.equalsIgnoreCase("ON")) {
                    light.setLightDimProgress(0);
                    light.setLightStatus("OFF");
                    light.setLightImg(R.drawable.light_switch_off);
                }
                notifyItemChanged(pos);
                Log.d("---------> New",light.getLightStatus());

                mLightOnClickListener.onItemClick(v, pos,light.getLightId(), light.getLightStatus());
                Log.d("--------->","<--------------");
            }
        });


        holder.seekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Read only when the finger lifts; onProgressChanged is empty, so dragging sends
                // nothing.
                int progerss = seekBar.getProgress();
                Log.d("onProgressChangeddddddd",""+progerss);

                    // Zero counts as OFF and any positive value as ON. For example, a release at
                    // 30 stores 30 with status ON, and the rebind keeps the bar at 30 with the
                    // switch shown on.
                    if(progerss>0)
                    {
                        light.setLightStatus("ON");
                        light.setLightDimProgress(progerss);
                        light.setLightImg(R.drawable.light_switch_on);
                    }
                    else{
                        light.setLightStatus("OFF");
                        light.setLightDimProgress(progerss);
                        light.setLightImg(R.drawable.light_switch_off);
                    }
                notifyItemChanged(pos);
                // The listener receives the same progress that was stored in the bean.
                mLightOnClickListener.onSeekBarProgressChanged(seekBar, pos, light.getLightId(), light.getLightSubType(),progerss);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

        });




    }

    /**
     * Rebinds every row, for use after the caller has changed the list or its beans.
     */
    public void updateLightView(){

            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lightsList.size();
    }



    /**
     * Looks up the card's child views once per inflated card.
     */
    public class LightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button btnLight;
        TextView tvLightName;
        SeekBar seekBarLight;

        public LightViewHolder(View itemView) {

            super(itemView);

            btnLight = (Button) itemView.findViewById(R.id.btnLight);
            tvLightName = (TextView) itemView.findViewById(R.id.tvLightName);
            seekBarLight = (SeekBar) itemView.findViewById(R.id.seekBarLight);
            // The row click handler is empty; only the button and seek bar act.
            itemView.setOnClickListener(this);

        }



        @Override
        public void onClick(View v) {


        }
    }





}

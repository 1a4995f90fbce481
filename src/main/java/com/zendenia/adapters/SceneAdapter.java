/*
 * Binds a list of Scene beans to card views showing an image button, a name, an optional time of
 * day and a timer button. Each button passes its Scene bean to its own listener, one for running
 * the scene and one for its timer. Both listeners must be set before the user taps, since the
 * handlers call them directly.
 */
package com.zendenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendenia.beans.Scene;
import com.zendenia.main.R;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

    /**
     * The caller's list itself; updateSceneView rebinds the rows after the caller changes it.
     */
    List<Scene> scenesList;
    Context mContext;
    private SceneOnClickListener mSceneOnClickListener;

    /**
     * Kept apart from the scene listener so timer taps can be handled on their own.
     */
    private SceneTimerClickListener mSceneTimerClickListener;

    public interface SceneOnClickListener{
        void onSceneClick(View view, Scene scene);
    }


    public interface SceneTimerClickListener{
        void onTimerClick(View view, Scene scene);
    }

    public SceneAdapter(Context context, List<Scene> scenesArr){
        this.mContext = context;
        this.scenesList = scenesArr;
    }



    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_card, viewGroup, false);
        return new SceneViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        // Handlers capture the bean itself instead of a position, so listeners receive the Scene
        // object directly.
        final Scene scene = scenesList.get(position);


        // The trimmed scene id is stored as a tag on the image button.
        holder.iBtnScene.setTag(scene.getSceneId().trim());
        holder.tvSceneName.setText(scene.getSceneName());
        // The timer icon comes from the bean, so each scene can show its own timer state.
        holder.btnSceneTimer.setBackgroundResource(scene.getSceneTimerIcon());

        holder.iBtnScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mSceneOnClickListener.onSceneClick(v, scene);
            }

        });

        String timeOfDay = scene.getSceneTimeOfDay();
        // A null time of day hides the label with INVISIBLE, which keeps its space in the card.
        // Otherwise the label is made visible again, because a recycled holder may still be
        // hidden.
        if(timeOfDay==null) {
            holder.tvTimeOfDay.setVisibility(View.INVISIBLE);
        }
        else {
            holder.tvTimeOfDay.setText(timeOfDay);
            holder.tvTimeOfDay.setVisibility(View.VISIBLE);
        }

        holder.btnSceneTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mSceneTimerClickListener.onTimerClick(v, scene);
            }
        });


    }

    public void setSceneOnClickListener(SceneOnClickListener sceneOnClickListener) {
        this.mSceneOnClickListener = sceneOnClickListener;
    }

    public void setSceneTimerClickListener(SceneTimerClickListener sceneTimerClickListener) {
        this.mSceneTimerClickListener = sceneTimerClickListener;
    }

    @Override
    public int getItemCount() {
        return scenesList.size();
    }


    /**
     * Rebinds every row, for use after the caller has changed the list or its beans.
     */
    public void updateSceneView(){

        notifyDataSetChanged();
    }



    /**
     * Looks up the four child views once per inflated card; unlike the other adapters, it has no
     * row click handler.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder  {

        ImageButton iBtnScene;
        TextView tvSceneName;
        TextView tvTimeOfDay;
        Button btnSceneTimer;

        public SceneViewHolder(View itemView) {
            super(itemView);

            iBtnScene = (ImageButton) itemView.findViewById(R.id.ibtn_scene);
            tvSceneName = (TextView) itemView.findViewById(R.id.tv_scene_name);
            tvTimeOfDay = (TextView) itemView.findViewById(R.id.tv_time_of_day);
            btnSceneTimer = (Button) itemView.findViewById(R.id.btn_scene_timer);

        }


    }


}

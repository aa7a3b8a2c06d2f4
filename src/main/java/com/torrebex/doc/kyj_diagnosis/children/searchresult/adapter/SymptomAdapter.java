/*
 * Binds a list of symptom strings to RecyclerView rows, each showing a name and a delete icon. The
 * framework's create and bind calls go through the public onCreateHolder and bindHolder, which
 * inflate the row layout and fill a SymptomHolder. setSymptoms only swaps the list reference, so
 * the RecyclerView must be notified separately before new data appears.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;

import java.util.List;

public class SymptomAdapter extends RecyclerView.Adapter {
    private List<String> symptoms = null;

    private boolean showDelete = false;

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so bindHolder is not reached when there is no
        // data.
        return (null != this.symptoms && this.symptoms.size() > 0) ? this.symptoms.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder is the only source of holders and viewType is
        // ignored.
        bindHolder((SymptomHolder) holder, position);
    }

    public class SymptomHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteIcon;

        public SymptomHolder(View v) {
            super(v);

            this.nameText = (TextView) v.findViewById(R.id.tv_name);
            this.deleteIcon = (ImageView) v.findViewById(R.id.iv_del);
        }
    }

    public void bindHolder(SymptomHolder holder, int position) {
        holder.nameText.setText(symptoms.get(position));
        // GONE takes the icon out of the layout rather than leaving a blank gap, as INVISIBLE
        // would.
        if (showDelete) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }

    public SymptomHolder onCreateHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(BaseApplication.getAppContext());
        // Passing parent with attachToRoot false gives the row its layout parameters, while the
        // RecyclerView adds the view itself.
        return new SymptomHolder(inflater.inflate(R.layout.symptom_item_layout, parent, false));
    }
}

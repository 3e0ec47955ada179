/*
 * Shows the text of one history entry with its changed ranges marked. onCreateView reads the text
 * and a list of TimeRange highlights from the arguments. onActivityCreated then calls initViews,
 * which sets the title, wires the back button and applies the spans.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.TimeRange;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HistoryDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG =HistoryDetailFragment.class.getSimpleName();

    /**
     * Both fields are set in onCreateView, and initViews expects them to be set before it runs.
     */
    private String content;
    private ArrayList<TimeRange> highlights;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_history_detail_fragment, container, false);

        Bundle bundle = getArguments();

        content = bundle.getString("PROJECT_HISTORY_DETAIL_CONTENT");
        highlights = (ArrayList<TimeRange>) bundle.getSerializable("PROJECT_HISTORY_DETAIL_HIGHLIGHT");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume : ");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here rather than in onCreateView because it finds views through
        // getView(), which returns the view only after onCreateView has returned.
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The back button finishes the host activity; any other id is ignored.
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void initViews() {
        TextView title = ((TextView) getView().findViewById(R.id.title_name));
        title.setText(getString(R.string.view_history));
        getView().findViewById(R.id.back_btn).setOnClickListener(this);


        // type 1 marks added text; other ranges are struck through as removed
        Spannable span = new SpannableString(content);
        // Empty content gets no spans, and highlights is then not read. Each range must satisfy 0
        // <= start <= end <= content length, or setSpan throws.
        if (content.length() != 0) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            BackgroundColorSpan am = new BackgroundColorSpan(Color.parseColor("#ccffd8"));
            BackgroundColorSpan md = new BackgroundColorSpan(Color.parseColor("#ffd7d5"));
            for (int i = 0; i < highlights.size(); i++) {
                if(highlights.get(i).type==1){
                    // A fresh span object is needed for each range, because setting a span object
                    // that is already attached moves it instead of adding a second copy. Only the
                    // colour is carried over from the previous object.
                    am = new BackgroundColorSpan(am.getBackgroundColor());
                    span.setSpan(am, highlights.get(i).start, highlights.get(i).end,
                            Spannable
                                    .SPAN_EXCLUSIVE_EXCLUSIVE);

                }else{
                    // Removed ranges get both a strikethrough and the second background colour,
                    // each as new objects for the same reason.
                    strikethroughSpan = new StrikethroughSpan();
                    md = new BackgroundColorSpan(md.getBackgroundColor());
                    span.setSpan(strikethroughSpan, highlights.get(i).start, highlights.get(i).end,
                            Spannable
                                    .SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(md, highlights.get(i).start, highlights.get(i).end, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            }
        }
        ((TextView) getView().findViewById(R.id.text)).setText(span);
    }

}

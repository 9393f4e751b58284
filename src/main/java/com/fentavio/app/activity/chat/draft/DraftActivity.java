/*
 * Shows the saved drafts for one chat room, read from the local database, and hands the chosen
 * draft back to the screen that opened it. onCreate reads roomId from the intent extras, wires the
 * list and starts a background task that queries drafts for that room, then applies them on the
 * main thread. Tapping an item returns its title and content through setResult and finishes.
 * Tapping delete opens DraftPresenter's confirmation dialog, which calls back into deleteDraft to
 * remove the row from the database and from the list. The drafts field is shared by the adapter,
 * the click listener and deleteDraft, and is replaced as a whole when loading completes.
 */
package com.fentavio.app.activity.chat.draft;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.adapter.DraftItemAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.db.DraftBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.sqllite.DataBaseDao;

import java.util.ArrayList;

public class DraftActivity extends BaseActivity implements View.OnClickListener, DraftView {

    private DraftPresenter draftPresenter;
    private DraftItemAdapter draftAdapter;
    private DraftLoadTask loadTask;
    /**
     * Starts empty so the adapter and click handlers have a list before loading finishes;
     * showDrafts later swaps in the loaded list.
     */
    private ArrayList<DraftBean> drafts = new ArrayList<>();

    private RecyclerView draftRecyclerView;
    private ImageView backButton;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Taken from the intent extras and used to scope both the query and the delete; it stays null
     * when the intent carries no extras.
     */
    private String roomId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_draft_layout);
        // With no intent, the screen keeps its layout but no views are wired and no load starts.
        if (getIntent() == null) return;
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            roomId = intent.getExtras().getString("roomId");
        }
        initViews();
        loadDrafts();
    }

    protected DraftPresenter newPresenter() {
        return new DraftPresenter(this, this);
    }

    private void initViews() {
        findViewById(R.id.backButton).setOnClickListener(this);
        emptyLayout = findViewById(R.id.tabView);
        refreshLayout = findViewById(R.id.refresh_layout);
        draftRecyclerView = findViewById(R.id.draftRecyclerView);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        draftRecyclerView.setLayoutManager(layoutManager);
        draftAdapter = new DraftItemAdapter(BaseApplication.getInstance());
        draftAdapter.setDrafts(drafts);
        draftRecyclerView.setAdapter(draftAdapter);
        draftAdapter.setListener(new DraftItemAdapter.OnDraftActionListener() {
            @Override
            public void onItemClick(int position) {
                // Only acts once drafts are present.
                if (drafts.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("title", drafts.get(position).getTitle());
                    intent.putExtra("content", drafts.get(position).getContent());
                    // RESULT_OK plus the title and content extras lets the opening activity read
                    // the picked draft from the result intent.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (drafts.size() > 0) {
                    // Deletion waits for confirmation; the presenter calls deleteDraft with this
                    // same position only when the user confirms.
                    draftPresenter.showDeleteConfirm(DraftActivity.this, position);
                }
            }
        });
    }

    private void loadDrafts() {
        // A separate presenter instance handles the delete dialog; createPresenter builds another
        // one for the base class.
        draftPresenter = newPresenter();
        loadTask = new DraftLoadTask();
        // The query runs off the main thread, and the result is applied in onPostExecute on the
        // main thread.
        loadTask.execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backButton) {
            finish();
        }
    }

    @Override
    public void deleteDraft(int position) {
        LogUtil.getInstance().e(roomId);
        // The row is deleted by roomId and the draft's id, and the result is only logged, so the
        // list entry is removed whatever flag holds.
        boolean flag = new DataBaseDao(BaseApplication.getInstance()).delDraft(roomId, drafts.get(position).getId());
        LogUtil.getInstance().e(flag);
        drafts.remove(position);
        // A full notify redraws every row, so later items shift up by one. Example: deleting
        // position 1 of three moves the old position 2 to position 1.
        draftAdapter.setDrafts(drafts);
        draftAdapter.notifyDataSetChanged();
    }

    /**
     * Background loader in which queryDrafts runs on a worker thread and showDrafts applies its
     * result on the main thread.
     */
    private final class DraftLoadTask extends AsyncTask<String, Integer, ArrayList<DraftBean>> {
        @Override
        protected ArrayList<DraftBean> doInBackground(String... strings) {
            return queryDrafts(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<DraftBean> drafts) {
            showDrafts(drafts);
        }

        protected ArrayList<DraftBean> queryDrafts(String... strings) {
            // Stays null if the query throws, and showDrafts then leaves the screen as it is.
            ArrayList<DraftBean> tempArrays = null;
            try {
                DataBaseDao dbDao = new DataBaseDao(BaseApplication.getInstance());
                tempArrays = dbDao.queryDraft(roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tempArrays;
        }

        protected void showDrafts(ArrayList<DraftBean> drafts) {
            // A null result changes nothing, while an empty one shows the empty layout and hides
            // the refreshable list.
            if (drafts != null) {
                if (drafts.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // The field is replaced rather than refilled, so from here on the click
                    // handlers and deleteDraft index into the loaded list.
                    DraftActivity.this.drafts = drafts;
                    draftAdapter.setDrafts(DraftActivity.this.drafts);
                    draftAdapter.notifyDataSetChanged();
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
            loadTask.cancel(true);
        }
    }
}

/*
 * A grid of mosaic patterns for one category, shown as a page of a pager, where tapping a pattern
 * hands it to the mosaic editor hosting the page. The factory method stores the category in the
 * arguments, and onBindView reads it back to build a fixed list of entities for an eight-column
 * RecyclerView. onAttach must run before onBindView, because it captures the host activity and,
 * inside PhotoEditorActivity, the MosaicFragment that receives selections. Every adapter callback
 * goes to that fragment when it is present and otherwise to the host cast as MosaicActivity. Each
 * RecentStickerEvent received through the subscription refreshes the adapter.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MosaicActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.MosaicAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.lb.library.m_2;

import j5.Subscribe;

import java.util.ArrayList;
import java.util.List;

import s3.RecentStickerEvent;

import s4.SpaceDecoration;

import tool.photo.collage.maker.photoeditor.R;

public class MosaicPagerFragment extends BaseFragment {
    /**
     * Bundle key under which create stores the category and onBindView reads it back.
     */
    private static final String KEY_TYPE = "key_type";
    private RecyclerView recyclerView;
    /**
     * Entities of the current category, built once per onBindView and passed to the adapter.
     */
    private List<MosaicEntity> mosaicEntities;
    /**
     * Category index taken from the arguments: 0, 1 and 2 pick their own lists, and any other
     * value picks the last list.
     */
    private int type;
    /**
     * Host activity captured in onAttach, used as the Context for the grid and as the fallback
     * target of every callback.
     */
    private AppCompatActivity mActivity;
    /**
     * Non-null only when the host is a PhotoEditorActivity; when null, callbacks go to the host as
     * a MosaicActivity.
     */
    private MosaicFragment mosaicFragment;
    private MosaicAdapter mosaicAdapter;

    /**
     * Stores the category in the arguments instead of a field, so the value is kept when the
     * system recreates the fragment and only onBindView reads it.
     */
    public static MosaicPagerFragment create(int type) {
        MosaicPagerFragment fragment = new MosaicPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a new list on each call from the type field, so it must run after onBindView has set
     * type. The first constructor argument is a running id that is unique across all categories: 0
     * to 19 for type 0 (20 entries), 20 to 44 for type 1 (25), 45 to 59 for type 2 (15), and 60 to
     * 63 for any other type (4).
     */
    private List<MosaicEntity> getMosaicByType() {
        List<MosaicEntity> list = new ArrayList<>();
        if (type == 0) {
            // The first two entries pass 0 as the third argument, not a drawable resource as every
            // other entry does.
            list.add(new MosaicEntity(0, R.drawable.mosaic_pattern_icon1, 0));
            list.add(new MosaicEntity(1, R.drawable.mosaic_pattern_icon2, 0));
            list.add(new MosaicEntity(2, R.drawable.mosaic_pattern_icon3,R.drawable.mosaic_flower1));
            list.add(new MosaicEntity(3, R.drawable.mosaic_pattern_icon4,R.drawable.mosaic_flower2));
            list.add(new MosaicEntity(4, R.drawable.mosaic_pattern_icon5,R.drawable.mosaic_flower3));
            list.add(new MosaicEntity(5, R.drawable.mosaic_pattern_icon6,R.drawable.mosaic_flower4));
            list.add(new MosaicEntity(6, R.drawable.mosaic_pattern_icon7,R.drawable.mosaic_flower5));
            list.add(new MosaicEntity(7, R.drawable.mosaic_pattern_icon8,R.drawable.mosaic_flower6));
            list.add(new MosaicEntity(8, R.drawable.mosaic_pattern_icon13,R.drawable.mosaic_flower11));
            list.add(new MosaicEntity(9, R.drawable.mosaic_pattern_icon15,R.drawable.mosaic_flower13));
            list.add(new MosaicEntity(10, R.drawable.mosaic_pattern_icon16,R.drawable.mosaic_flower14));
            list.add(new MosaicEntity(11, R.drawable.mosaic_pattern_icon21,R.drawable.mosaic_flower19));
            list.add(new MosaicEntity(12, R.drawable.mosaic_pattern_icon22,R.drawable.mosaic_flower20));
            list.add(new MosaicEntity(13, R.drawable.mosaic_pattern_icon24,R.drawable.mosaic_flower22));
            list.add(new MosaicEntity(14, R.drawable.mosaic_pattern_icon25,R.drawable.mosaic_flower23));
            list.add(new MosaicEntity(15, R.drawable.mosaic_pattern_icon29,R.drawable.mosaic_flower27));
            list.add(new MosaicEntity(16, R.drawable.mosaic_pattern_icon30,R.drawable.mosaic_flower28));
            list.add(new MosaicEntity(17, R.drawable.mosaic_pattern_icon43,R.drawable.mosaic_flower41));
            list.add(new MosaicEntity(18, R.drawable.mosaic_pattern_icon44,R.drawable.mosaic_flower42));
            list.add(new MosaicEntity(19, R.drawable.mosaic_pattern_icon64,R.drawable.mosaic_flower62));
        } else if (type == 1) {
            list.add(new MosaicEntity(20, R.drawable.mosaic_pattern_icon10, R.drawable.mosaic_flower8));
            list.add(new MosaicEntity(21, R.drawable.mosaic_pattern_icon11, R.drawable.mosaic_flower9));
            list.add(new MosaicEntity(22, R.drawable.mosaic_pattern_icon12, R.drawable.mosaic_flower10));
            list.add(new MosaicEntity(23, R.drawable.mosaic_pattern_icon20, R.drawable.mosaic_flower18));
            list.add(new MosaicEntity(24, R.drawable.mosaic_pattern_icon32, R.drawable.mosaic_flower30));
            list.add(new MosaicEntity(25, R.drawable.mosaic_pattern_icon33, R.drawable.mosaic_flower31));
            list.add(new MosaicEntity(26, R.drawable.mosaic_pattern_icon34, R.drawable.mosaic_flower32));
            list.add(new MosaicEntity(27, R.drawable.mosaic_pattern_icon35, R.drawable.mosaic_flower33));
            list.add(new MosaicEntity(28, R.drawable.mosaic_pattern_icon37, R.drawable.mosaic_flower35));
            list.add(new MosaicEntity(29, R.drawable.mosaic_pattern_icon38, R.drawable.mosaic_flower36));
            list.add(new MosaicEntity(30, R.drawable.mosaic_pattern_icon39, R.drawable.mosaic_flower37));
            list.add(new MosaicEntity(31, R.drawable.mosaic_pattern_icon40, R.drawable.mosaic_flower38));
            list.add(new MosaicEntity(32, R.drawable.mosaic_pattern_icon41, R.drawable.mosaic_flower39));
            list.add(new MosaicEntity(33, R.drawable.mosaic_pattern_icon42, R.drawable.mosaic_flower40));
            list.add(new MosaicEntity(34, R.drawable.mosaic_pattern_icon45, R.drawable.mosaic_flower43));
            list.add(new MosaicEntity(35, R.drawable.mosaic_pattern_icon46, R.drawable.mosaic_flower44));
            list.add(new MosaicEntity(36, R.drawable.mosaic_pattern_icon49, R.drawable.mosaic_flower47));
            list.add(new MosaicEntity(37, R.drawable.mosaic_pattern_icon51, R.drawable.mosaic_flower49));
            list.add(new MosaicEntity(38, R.drawable.mosaic_pattern_icon55, R.drawable.mosaic_flower53));
            list.add(new MosaicEntity(39, R.drawable.mosaic_pattern_icon57, R.drawable.mosaic_flower55));
            list.add(new MosaicEntity(40, R.drawable.mosaic_pattern_icon59, R.drawable.mosaic_flower57));
            list.add(new MosaicEntity(41, R.drawable.mosaic_pattern_icon60, R.drawable.mosaic_flower58));
            list.add(new MosaicEntity(42, R.drawable.mosaic_pattern_icon61, R.drawable.mosaic_flower59));
            list.add(new MosaicEntity(43, R.drawable.mosaic_pattern_icon62, R.drawable.mosaic_flower60));
            list.add(new MosaicEntity(44, R.drawable.mosaic_pattern_icon63, R.drawable.mosaic_flower61));
        } else if (type == 2) {
            list.add(new MosaicEntity(45, R.drawable.mosaic_pattern_icon17, R.drawable.mosaic_flower15));
            list.add(new MosaicEntity(46, R.drawable.mosaic_pattern_icon18, R.drawable.mosaic_flower16));
            list.add(new MosaicEntity(47, R.drawable.mosaic_pattern_icon19, R.drawable.mosaic_flower17));
            list.add(new MosaicEntity(48, R.drawable.mosaic_pattern_icon23, R.drawable.mosaic_flower21));
            list.add(new MosaicEntity(49, R.drawable.mosaic_pattern_icon26, R.drawable.mosaic_flower24));
            list.add(new MosaicEntity(50, R.drawable.mosaic_pattern_icon27, R.drawable.mosaic_flower25));
            list.add(new MosaicEntity(51, R.drawable.mosaic_pattern_icon31, R.drawable.mosaic_flower29));
            list.add(new MosaicEntity(52, R.drawable.mosaic_pattern_icon36, R.drawable.mosaic_flower34));
            list.add(new MosaicEntity(53, R.drawable.mosaic_pattern_icon47, R.drawable.mosaic_flower45));
            list.add(new MosaicEntity(54, R.drawable.mosaic_pattern_icon50, R.drawable.mosaic_flower48));
            list.add(new MosaicEntity(55, R.drawable.mosaic_pattern_icon52, R.drawable.mosaic_flower50));
            list.add(new MosaicEntity(56, R.drawable.mosaic_pattern_icon53, R.drawable.mosaic_flower51));
            list.add(new MosaicEntity(57, R.drawable.mosaic_pattern_icon54, R.drawable.mosaic_flower52));
            list.add(new MosaicEntity(58, R.drawable.mosaic_pattern_icon56, R.drawable.mosaic_flower54));
            list.add(new MosaicEntity(59, R.drawable.mosaic_pattern_icon58, R.drawable.mosaic_flower56));
        } else  {
            list.add(new MosaicEntity(60, R.drawable.mosaic_pattern_icon9, R.drawable.mosaic_flower7));
            list.add(new MosaicEntity(61, R.drawable.mosaic_pattern_icon14, R.drawable.mosaic_flower12));
            list.add(new MosaicEntity(62, R.drawable.mosaic_pattern_icon28, R.drawable.mosaic_flower26));
            list.add(new MosaicEntity(63, R.drawable.mosaic_pattern_icon48, R.drawable.mosaic_flower46));
        }
        return list;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_mosaic_pager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; other contexts throw
        // ClassCastException at attach time.
        mActivity = (AppCompatActivity) context;
        if (mActivity instanceof PhotoEditorActivity) {
            // The result is cast to MosaicFragment, so inside PhotoEditorActivity whatever sits in
            // R.id.fragment_view must be that type. Hosts other than PhotoEditorActivity skip this
            // lookup and leave the field null.
            mosaicFragment = (MosaicFragment) mActivity.getSupportFragmentManager().i0(R.id.fragment_view);
        }
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Returning true opts this fragment into the bus registration that delivers
        // onRecentSticker.
        return true;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume all touches so they don't pass through to views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Reads the category before the entity list is built below; getArguments() is non-null
        // only for instances made through create.
        type = getArguments().getInt(KEY_TYPE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Spacing for the grid decoration comes from the host activity and 4.0f, so it depends on
        // mActivity having been set in onAttach.
        int padding = m_2.a(mActivity, 4.0f);
        recyclerView.addItemDecoration(new SpaceDecoration(padding));
        // Eight columns, so type 0 with 20 entries fills two full rows plus a third row of 4.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 8));
        // The listener routes all three callbacks to the same target: mosaicFragment when present,
        // otherwise the host as MosaicActivity. A host that is neither PhotoEditorActivity nor
        // MosaicActivity would fail that cast at the first callback.
        mosaicAdapter = new MosaicAdapter(mActivity, new MosaicAdapter.OnMosaicClickListener() {
            @Override
            public void onMosaicSelected(MosaicEntity mosaicEntity) {
                // Selection goes to the editor instead of being kept here, so the current choice
                // lives in one place and every page reads it back through getCurrentEntity.
                if (mosaicFragment != null) {
                    mosaicFragment.setMosaicEntity(mosaicEntity);
                } else {
                    ((MosaicActivity) mActivity).setMosaicEntity(mosaicEntity);
                }
            }

            @Override
            public boolean isEraserMode() {
                if (mosaicFragment != null) {
                    return mosaicFragment.isEraser();
                } else {
                    return ((MosaicActivity) mActivity).isEraser();
                }
            }

            @Override
            public MosaicEntity getCurrentEntity() {
                if (mosaicFragment != null) {
                    return mosaicFragment.getCurrentMosaicEntity();
                } else {
                    return ((MosaicActivity) mActivity).getCurrentMosaicEntity();
                }
            }
        });
        // The adapter is attached before its list is set, so the grid starts empty and fills once
        // setList runs below.
        recyclerView.setAdapter(mosaicAdapter);
        // The list is built after type was read above; calling it earlier would always give the
        // type 0 list, since the int field starts at 0.
        mosaicEntities = getMosaicByType();
        mosaicAdapter.setList(mosaicEntities);
    }

    @Subscribe
    public void onRecentSticker(RecentStickerEvent event) {
        mosaicAdapter.refresh();
    }
}

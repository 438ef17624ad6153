/*
 * Combines a back button, a search field, an alphabetical list with a letter index strip, and a
 * result list into one view that filters a list of Bundle rows as the user types. onFinishInflate
 * wires the view tree by calling initViews and then initAdapters, which needs the RecyclerViews
 * that initViews looks up. The adapter setters only take effect once that has run. setData fills
 * the main list, the title-to-position map used by the letter strip, and the contents searched on
 * each text change. Typing shows the result panel, with each hit wrapped in font markup of the
 * theme color. Clearing the field brings back the hint panel.
 */
package com.xm.ui.widget.searchbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ui.widget.searchbar.adapter.SearchBarAdapter;
import com.xm.ui.widget.searchbar.adapter.SearchResultAdapter;
import com.xm.uilibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBar extends LinearLayout {
    private ViewGroup rootView;
    private RecyclerView recyclerView;
    private SearchBarAdapter adapter;
    private RecyclerView resultRecyclerView;
    private LinearLayout resultLayout;
    private FrameLayout hintLayout;
    private TextView resultCountView;

    private ImageView backView;
    private LetterView letterView;
    private RelativeLayout inputLayout;
    private EditText editText;
    private ImageView searchIcon;
    private ImageView clearView;
    private SearchResultAdapter resultAdapter;
    private OnLeftClickListener leftClickListener;

    //Properties
    private int colorId;
    private int editBackgroundRes;
    private int searchIconRes;
    private int clearIconRes;
    //外部集合用来搜索相关的字符串
    private List<String> contents;
    /**
     * Maps a title to the row index where a run of that title starts. setData fills it and a
     * letter touch reads it, so a letter scrolls only when a title is exactly that string, such as
     * "A".
     */
    private HashMap<String, Integer> letterPositions;
    //高亮字符串前后缀
    private String highlightPrefix;
    private String highlightSuffix;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes missing from the XML fall back to red and the library's default drawables.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
        // If this returns early, the color and resource fields stay 0.
        if (typedArray == null) {
            return;
        }
        colorId = typedArray.getColor(R.styleable.SearchBar_colorId, Color.RED);
        editBackgroundRes = typedArray.getResourceId(R.styleable.SearchBar_editTextBg, R.drawable.bg_edit);
        searchIconRes = typedArray.getResourceId(R.styleable.SearchBar_searchIcon, R.mipmap.ic_xm_ui_search);
        clearIconRes = typedArray.getResourceId(R.styleable.SearchBar_clearIcon, R.mipmap.ic_xm_ui_close);
        typedArray.recycle();
    }

    /**
     * Walks all from its head and removes each entry as it goes, so callers must pass a list they
     * do not need afterwards. Each entry that contains s, ignoring case, is added to result with
     * its first hit wrapped in highlightPrefix and highlightSuffix. For example, with s = "cat",
     * "Cat" becomes prefix + "Cat" + suffix and "Bobcat" becomes "Bob" + prefix + "cat" + suffix.
     * The entry's own case is kept because the pieces are cut from entry. Identical marked strings
     * are added once.
     */
    private List<String> highlightMatches(List<String> all, String s, List<String> result) {
        if (all == null || all.isEmpty()) {
            return result;
        }
        String entry = all.get(0);
        if (entry == null) {
            // A row without content matches nothing; the scan goes on with the next one.
            all.remove(0);
            return highlightMatches(all, s, result);
        }
        int len = entry.length();
        int index = entry.toUpperCase().indexOf(s.toUpperCase());
        // indexOf gives -1 or a position inside the entry, so an index equal to len happens only
        // for an empty s in an empty entry. That case ends the whole scan at once and skips the
        // remaining entries.
        index = index < len ? index : len;
        if (index == len) {
            return result;
        }
        if (index >= 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(entry.substring(0, index));
            buffer.append(highlightPrefix);
            buffer.append(entry.substring(index, index + s.length()));
            buffer.append(highlightSuffix);
            buffer.append(entry.substring(index + s.length()));
            if (!result.contains(buffer.toString())) {
                result.add(buffer.toString());
            }
        }
        all.remove(0);
        if (!all.isEmpty()) {
            // The recursive call adds into the same result list, so its return value is not
            // needed. Recursion depth grows with the number of entries.
            highlightMatches(all, s, result);
        }
        return result;
    }

    private void showHint() {
        // Also hides the clear button, since the field holds nothing to clear.
        resultLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        clearView.setVisibility(View.GONE);
    }

    private void initAdapters() {
        contents = new ArrayList<>();
        letterPositions = new HashMap<>();
        adapter = new SearchBarAdapter();
        adapter.setColorId(colorId);
        recyclerView.setAdapter(adapter);
        resultAdapter = new SearchResultAdapter();
        resultRecyclerView.setAdapter(resultAdapter);
        // Drops the alpha byte so the markup gets a six-digit RGB code. For example, 0xFFFF0000
        // becomes "#FF0000" and the prefix reads <font color='#FF0000'>.
        int color = colorId & 0x00FFFFFF;
        highlightPrefix = "<font color='" + String.format("#%06X", color) + "'>";
        highlightSuffix = "</font>";
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout as its children and returns
        // this SearchBar, so rootView is the SearchBar itself.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.xm_ui_layout_search_bar, this);
        recyclerView = rootView.findViewById(R.id.rv_pet_variety);
        backView = rootView.findViewById(R.id.iv_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        inputLayout = rootView.findViewById(R.id.rl_search_bar_input);
        inputLayout.setBackgroundResource(editBackgroundRes);
        editText = rootView.findViewById(R.id.et_search_bar_input);
        searchIcon = rootView.findViewById(R.id.iv_search_bar_input);
        searchIcon.setImageResource(searchIconRes);
        letterView = rootView.findViewById(R.id.letter_view);
        letterView.setColorId(colorId);
        letterView.setOnLetterSelectListener(new LetterView.OnLetterSelectListener() {
            @Override
            public void onSelected(String letter) {
                System.out.println("letter:"+letter);
                // The map is keyed by title text, so a letter that matches no title exactly does
                // nothing.
                if (letterPositions.containsKey(letter)) {
                    int position = letterPositions.get(letter);
                    recyclerView.scrollToPosition(position);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Offset 0 puts the group's first row at the top of the list, instead of
                    // wherever scrollToPosition alone would leave it.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onLeftclick();
                }
            }
        });
        //监听输入框的搜索监听
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. The text watcher already filters
                // on every change, so this action just hides the keyboard and drops focus.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        boolean active = imm.isActive(v);
                        if (active) {
                            //隐藏软键盘
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                            v.clearFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of spaces counts as empty, so the hint panel shows for "   "
                // too.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().replace(" ", ""))) {
                    showHint();
                } else {
                    showResults();
                    List<String> list = new ArrayList<>();
                    // Passes a copy of contents because highlightMatches empties the list it
                    // walks. The query is trimmed, so " cat " searches for "cat".
                    highlightMatches(new ArrayList<>(contents), s.toString().trim(), list);
                    resultAdapter.setData(list, highlightPrefix, highlightSuffix);
                    // The string resource serves as a format pattern, with the match count as its
                    // single argument.
                    resultCountView.setText(String.format(getContext().getString(R.string.search_result), list.size()));
                }
            }
        });
        resultLayout = rootView.findViewById(R.id.ll_search_result_layout);
        resultCountView = rootView.findViewById(R.id.tv_search_result_count);
        hintLayout = rootView.findViewById(R.id.fl_search_bar_layout);
        resultRecyclerView = rootView.findViewById(R.id.rv_search_result);
        clearView = rootView.findViewById(R.id.iv_search_bar_clear);
        clearView.setImageResource(clearIconRes);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which switches back to the hint panel.
                editText.setText("");
            }
        });
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void showResults() {
        resultLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        clearView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        // Runs when the view is inflated from XML. initViews must come first because initAdapters
        // sets adapters on the RecyclerViews it looks up.
        super.onFinishInflate();
        initViews();
        initAdapters();
    }

    /**
     * Neither adapter is notified, so the check mark moves only when rows are next bound, for
     * example after the next setData or search.
     */
    public void setCurrentIndex(String content) {
        if (adapter != null) {
            adapter.setCurrentContent(content);
        }
        if (resultAdapter != null) {
            resultAdapter.setCurrentContent(content);
        }
    }

    /**
     * Rows are kept by reference and their Bundles are changed in place. Within a run of equal
     * titles only the first row keeps its title, and the rest get "" so the adapter hides their
     * header. For example, titles A, A, B put A at 0 and B at 2, and row 1's title becomes "".
     * Each call adds to contents and letterPositions without clearing them. The index i also
     * counts null rows, so the stored positions match the adapter's.
     */
    public void setData(ArrayList<Bundle> dataList) {
        if (dataList == null) {
            return;
        }
        //添加有效title
        String last = "";
        for (int i = 0; i < dataList.size(); i++) {
            Bundle bundle = dataList.get(i);
            if (bundle == null) {
                continue;
            }
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title) && !title.equals(last)) {
                letterPositions.put(title, i);
            } else {
                bundle.putString("title", "");
            }
            String content = bundle.getString("content");
            // A null content is still added, and highlightMatches skips it during a search.
            contents.add(content);
            last = title;
        }
        adapter.setDataList(dataList);
    }

    public void setLeftClick(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * Before onFinishInflate has run, the adapter is null and the listener is not stored.
     */
    public void setOnSearchBarClickListener(SearchBarAdapter.OnSearchBarClickListener clickListener) {
        if (adapter != null) {
            adapter.setOnSearchBarClickListener(clickListener);
        }
    }

    public void setOnSearchResultClickListener(SearchResultAdapter.OnSearchResultClickListener clickListener) {
        if (resultAdapter != null) {
            resultAdapter.setOnSearchResultClickListener(clickListener);
        }
    }

    public interface OnLeftClickListener {
        void onLeftclick();
    }
}

/*
 * Shows a list of file names in a dialog that can be searched and sorted, and reports the chosen
 * path to a SelectionListener. Names arrive as strings through addItems and are wrapped in
 * FileItem objects, which may split out a display name and a timestamp; these are kept in
 * allItems. Each filter pass rebuilds filteredItems, either from a SearchProvider or by matching
 * allItems against the typed text. sortItems then orders that list and installs a fresh
 * FileAdapter over it. Click handlers read filteredItems by position, so that list must match what
 * the adapter shows, and the setters must run before the view is created.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.RecyclerClickHandler;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchDialog extends BaseFragment implements View.OnClickListener {
    /**
     * Adapter over allItems set at view creation; filter("") replaces it at once with a new one
     * over filteredItems, so this field doesn't track the list on screen.
     */
    FileAdapter adapter;
    /**
     * Every FileItem added through addItems; the local filter scans this list, while a
     * SearchProvider bypasses it.
     */
    ArrayList allItems = new ArrayList();
    /**
     * The list shown and clicked; cleared and refilled on each filter call, then sorted in place.
     */
    ArrayList filteredItems = new ArrayList();
    RecyclerView recyclerView;
    SelectionListener listener = null;
    /**
     * Always 1 or 2 after setColumnCount; 2 selects the row layout with a date column.
     */
    private int columnCount = 1;
    /**
     * When set, filter asks it for paths instead of scanning allItems.
     */
    private SearchProvider searchProvider = null;
    SortOrder nameSortOrder;
    /**
     * Both orders start as NONE here; onCreateView resets them, with date DESCENDING when
     * showDates is on.
     */
    SortOrder dateSortOrder  = nameSortOrder = SortOrder.NONE;
    MatchMode matchMode  = MatchMode.CONTAINS;
    /**
     * If set, used both as the title text and as the filter field's hint.
     */
    String hint  = null;
    private String title;
    /**
     * Read when each FileItem is built and when the view is created, so set it before addItems.
     */
    boolean showDates  = true;

    /**
     * How typed text is matched against display names in the local filter; both modes ignore case.
     */
    public enum MatchMode {
        PREFIX,
        CONTAINS
    }

    private class FileItem {
        private final String path;
        /**
         * Stays at epoch 0 unless a timestamp parses, so such items sort as the oldest under date
         * ordering.
         */
        private Date date = new Date(0);
        /**
         * Null when no timestamp was attempted; "NA" when parsing failed.
         */
        private String formattedDate;
        private String displayName = "";
        private final Character separator = '_';

        /**
         * With showDates on, only names ending in ".lcd" with at least two '_' get a display name
         * and a date. Any other name keeps displayName "" and the date 0, as does an unparsable
         * date. With showDates off, the whole filename is the name and the date stays 0.
         */
        public FileItem(String filename) {
            path = filename;
            if (showDates) {
                if (isValidFileName(filename)) {
                    // Display name is everything before the first '_'; for "a_b_c.lcd" that is
                    // "a".
                    displayName = filename.substring(0, filename.indexOf(separator));
                    // Runs from the second-to-last '_' up to the last '.', keeping the leading '_'
                    // that the parse pattern expects; "x_y_z_w.lcd" gives "_z_w".
                    String dateTime = filename.substring(filename.lastIndexOf(separator, filename.lastIndexOf(separator) - 1), filename.lastIndexOf('.'));

                    // Parsing and display use the device's default locale and time zone.
                    DateFormat filenameDf = new SimpleDateFormat("_yyyyMMdd_HHmmss");
                    DateFormat showDf = new SimpleDateFormat("HH:mm MM-dd-yyyy");
                    try {
                        // On failure date keeps its epoch value and only formattedDate changes.
                        date = filenameDf.parse(dateTime);
                        formattedDate = showDf.format(date);
                    } catch (ParseException e) {
                        // Couldn't parse date
                        formattedDate = "NA";
                    }
                }
            } else {
                displayName = filename;
            }
        }

        /**
         * Needs the ".lcd" ending and two or more '_' anywhere: "a_b.lcd" fails with one,
         * "a_b_c.lcd" passes.
         */
        private boolean isValidFileName(String filename) {
            if (!filename.endsWith(".lcd"))
                return false;

            int separatorCount = 0;
            for (int i = 0; i < filename.length(); i++) // Count the number of separators in filename
                if (filename.charAt(i) == separator)
                    separatorCount++;

            return separatorCount >= 2;
        }

        public Date getDate() {
            return date;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return displayName;
        }
    }

    /**
     * The sort buttons cycle through these in the order NONE, ASCENDING, DESCENDING, then back to
     * NONE.
     */
    enum SortOrder {
        ASCENDING,
        DESCENDING,
        NONE,
    }

    /**
     * Receives the path of a clicked row; returning true leads the dialog to call S1().
     */
    public interface SelectionListener {
        boolean onItemClick(String path);

        boolean onItemLongClick(String pathname);
    }

    /**
     * Supplies path strings for the filter text, up to maxResults; its results are shown without
     * any further local matching.
     */
    public interface SearchProvider {
        ArrayList search(final String filter, int maxResults);
    }

    /**
     * Binds FileItems to rows, choosing a one- or two-column row layout from columnCount.
     */
    public class FileAdapter extends RecyclerView.Adapter {

        private List items;

        public FileAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a FileViewHolder.
            bindViewHolder((FileViewHolder) holder, position);
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // columnCount is read here and again in binding, so set it before any rows are
            // created.
            if (columnCount == 1) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item2, parent, false);
            }
            FileViewHolder holder = new FileViewHolder(v);
            return holder;
        }

        public void bindViewHolder(FileViewHolder holder, int position) {
            FileItem item = (FileItem) items.get(position);
            holder.nameView.setText(item.displayName);
            // dateView exists only in the two-column layout; a null formattedDate shows as empty
            // text.
            if (columnCount == 2) {
                holder.dateView.setText(item.formattedDate);
            }
        }

        /**
         * Defines the interface to our application-specific widgets.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView dateView;

            public FileViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.name);
                // Skipped in the single-column layout, leaving dateView null.
                if (columnCount == 2) {
                    dateView = (TextView) view.findViewById(R.id.contents);
                }
            }
        }
    }

    /**
     * Empty text matches every item in both modes, because indexOf("") is 0 and contains("") is
     * true.
     */
    private void filter(String text) {
        filteredItems.clear();
        boolean match = false;
        if (searchProvider != null) {
            // Provider results are capped at 1000 and become new FileItems, so their names and
            // dates follow the current showDates.
            ArrayList result = searchProvider.search(text, 1000);
            for (String item : (ArrayList<String>) result) {
                filteredItems.add(new FileItem(item));
            }
        } else {
            for (FileItem item : (ArrayList<FileItem>)allItems) {
                if (item.getName() != null) {
                    switch(matchMode) {
                        case PREFIX:
                            // PREFIX: "ab" matches "Abc" but not "cab", since both sides are
                            // lowercased first.
                            match = item.getName().toLowerCase().indexOf(text.toLowerCase())==0;
                            break;
                        case CONTAINS:
                            match = item.getName().toLowerCase().contains(text.toLowerCase());
                            break;
                    }
                    if (match) {
                        filteredItems.add(item);
                    }
                }
            }
        }
        // Sorting also installs the new adapter, so every filter call ends with a redisplay.
        sortItems();
    }

    private void sortItems() {
        Collections.sort(filteredItems, new Comparator<FileItem>() {

            @Override
            public int compare(FileItem i1, FileItem i2) {
                int result = 0;
                // Names compare case-insensitively; NONE leaves result 0, so the date order
                // decides.
                switch(nameSortOrder) {
                    case ASCENDING:
                        result =  i1.getName().toLowerCase().compareTo(i2.getName().toLowerCase());
                        break;
                    case DESCENDING:
                        result =  -i1.getName().toLowerCase().compareTo(i2.getName().toLowerCase());
                        break;
                    case NONE:
                        break;
                }
                if (result != 0) return result; // Not equal so sort them now

                // With both orders NONE every pair compares equal, and the stable Collections.sort
                // keeps filter order. Example: names "b","a","a" with name ASCENDING and date
                // DESCENDING put both "a" items first, the newer of them first.
                switch(dateSortOrder) {
                    case ASCENDING:
                        return i1.getDate().compareTo(i2.getDate());
                    case DESCENDING:
                        return -i1.getDate().compareTo(i2.getDate());
                    case NONE:
                        return 0;
                }
                return result;
            }
        });
        showItems(filteredItems);
    }

    private void showItems(ArrayList items) {
        // A new adapter is made on each call; it holds the list by reference.
        recyclerView.setAdapter(new FileAdapter(items));
    }

    /**
     * Advances NONE to ASCENDING, ASCENDING to DESCENDING, and DESCENDING to NONE, treating null
     * as NONE. It sets the matching up, down or plain sort icon.
     */
    private SortOrder cycleSortOrder(ImageView icon, SortOrder sortOrder ) {
        int iconId = -1;
        if (sortOrder == null) sortOrder = SortOrder.NONE;
        switch (sortOrder) {
            case ASCENDING:
                sortOrder = SortOrder.DESCENDING;
                iconId = R.drawable.down;
                break;
            case DESCENDING:
                sortOrder = SortOrder.NONE;
                iconId = R.drawable.ic_sort_black_24dp;
                break;
            case NONE:
                sortOrder = SortOrder.ASCENDING;
                iconId = R.drawable.up;
                break;
        }
        if (iconId != -1) icon.setImageResource(iconId);
        return sortOrder;
    }

    /**
     * Both icons are looked up inside the clicked sort view, so each icon must sit inside its own
     * button; only the pressed button's icon is used.
     */
    private void onSortClicked(View theView, int theButtonIndex) {
        ImageView nameIcon = (ImageView) theView.findViewById(R.id.nameIcon);
        ImageView dateIcon = (ImageView) theView.findViewById(R.id.dateIcon);
        switch (theButtonIndex) {
            case R.id.nameSort:
                nameSortOrder = cycleSortOrder(nameIcon, nameSortOrder);
                break;
            case R.id.dateSort:
                dateSortOrder = cycleSortOrder(dateIcon, dateSortOrder);
                break;
            default:
                break;
        }
        sortItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.f_search, container,
                false);

        Button closeButton = (Button) v.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Shown only briefly: filter("") below replaces it with an adapter over filteredItems.
        adapter = new FileAdapter(allItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(r()));

        // Fills filteredItems before the click handlers in onViewCreated index into it.
        filter("");
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(r(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        EditText filterText = (EditText) v.findViewById(R.id.filterText);
        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Refilters on each keystroke; with a SearchProvider this means one search call
                // per change.
                if (s != null)
                    filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Handle sort buttons
        View nameSort = v.findViewById(R.id.nameSort);
        View dateSort = v.findViewById(R.id.dateSort);
        nameSort.setOnClickListener(this);
        // Without dates the date button keeps its space but is invisible and gets no listener.
        if (!showDates)
            dateSort.setVisibility(View.INVISIBLE);
        else
            dateSort.setOnClickListener(this);

        // Reset on each view creation, so sort choices don't survive a rebuild; filter("") above
        // had sorted with the earlier values.
        nameSortOrder = SortOrder.NONE;
        dateSortOrder = (showDates)?SortOrder.DESCENDING:SortOrder.NONE;
        sortItems(); // To get the UI up to date

        if (showDates) {
            ImageView dateIcon = (ImageView) v.findViewById(R.id.dateIcon);
            // Matches the DESCENDING date order set above, because cycleSortOrder hasn't run yet
            // to set the icon.
            dateIcon.setImageResource(R.drawable.down);
        }

        if (hint != null) {
            TextView title = (TextView)v.findViewById(R.id.title);
            title.setText(hint);
            filterText.setHint(hint);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Row positions index filteredItems, which holds only while the adapter on screen is built
        // over that list.
        RecyclerClickHandler.attach(recyclerView)
                .setItemClickListener(new RecyclerClickHandler.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        FileItem item = (FileItem)filteredItems.get(position);
                        // listener must be set through setSelectionListener before the first
                        // click.
                        if (listener.onItemClick(item.getPath())) {
                            // We can close this
                            S1();
                        }
                    }
                });
        RecyclerClickHandler.attach(recyclerView)
                .setItemLongClickListener(new RecyclerClickHandler.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
                        FileItem item = (FileItem)filteredItems.get(position);
                        // The listener's answer decides whether S1() runs and is also returned as
                        // the long-click result.
                        boolean pathExists = listener.onItemLongClick(item.getPath());
                        if (pathExists) {
                            // We can close this
                            S1();
                        }
                        return pathExists;
                    }
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title comes from setTitle and is null if that was never called.
        dialog.setTitle(title);
        return dialog;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setShowDates(boolean value) {
        showDates = value;
    }

    public void setColumnCount(int value) {
        // Clamps to 1 or 2: 0 or -3 give 1, 2 or 5 give 2.
        if (value <= 1) {
            columnCount = 1;
        } else {
            columnCount = 2;
        }
    }

    public void setSearchProvider(SearchProvider value) {
        searchProvider = value;
    }

    /**
     * Entries must be Strings. Each is parsed with the current showDates and appears only after
     * the next filter call or view creation.
     */
    public void addItems(List items) {
        for (String item : (List<String>) items) {
            allItems.add(new FileItem(item));
        }
    }

    @Override
    public void onClick(View v) {
        // Both sort ids share one handler, which receives the clicked view itself.
        switch (v.getId()) {
            case R.id.closeButton:
                S1();
                break;
            case R.id.dateSort:
            case R.id.nameSort:
                onSortClicked(v, v.getId());
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Forwards the dismissal to the object from K() when it implements OnDismissListener,
        // before the superclass handling.
        Object parent = K();
        if (parent instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parent).onDismiss(dialogInterface);
        }
        super.onDismiss(dialogInterface);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMatchMode(MatchMode mode) {
        matchMode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void x0(Bundle savedState) {
        super.x0(savedState);
    }
}

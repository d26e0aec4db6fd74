/*
 * Binds a list of call-log records to a sticky-header list: each row shows the caller's name or
 * number, the time and a call-type icon, and rows sharing a date string sit under one header. The
 * constructor reads the stored opacity setting, two colour arrays and two typefaces once, and
 * getView and getHeaderView reuse them for every row and header. Section indices are computed once
 * in the constructor, from the list as it stands then. Tapping a row's call icon starts a phone
 * call to that number, while tapping the row's info area copies the number into
 * My_CallLogs.tv_number.
 */
package com.raldera.offshore.smartdialer.Call_Logs.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raldera.offshore.smartdialer.Call_Logs.My_CallLogs;
import com.raldera.offshore.smartdialer.R;
import com.raldera.offshore.smartdialer.Utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows are grouped under sticky headers by the date field, which is read as "dd/MM/yyyy". Header
 * ids use the whole date; section ids use only the character at index 1, the second digit of the
 * day.
 */
public class Adapter_Call_Logs extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    ArrayList<All_CallLogs> arr;
    private LayoutInflater mInflater;
    private static LayoutInflater inflater;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    String date="";
    String current_date="";
    String call_date = "";
    /**
     * These date fields and the two Date fields below are overwritten on every getHeaderView call,
     * so they only hold values from the last header bound.
     */
    String prev_date = "";
    View vi;
    Date p_date ,c_date;
    Context context;
    Activity activity1;
    Long coid;
    SharedPreferences sp_settings;
    int backgroundOpacity;
    int[] opacity_array,green_opacity_array;
    Typeface tf,tf_bold;


    public Adapter_Call_Logs(Activity a,  ArrayList<All_CallLogs> d, Context c) {
        activity1 = a;
        arr = d;
        context = c;
        mInflater = LayoutInflater.from(activity1);
        inflater = (LayoutInflater) activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.d("above", "msg" + arr);
        try {
            // The catch keeps construction going if the section scan throws, for example when the
            // list is empty and arr.get(0) fails.
            mSectionIndices = getSectionIndices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Initialize and retrieve the stored opacity value
        sp_settings = activity1.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The value, 50 when nothing is stored, is used as an index into both colour arrays below,
        // so it must lie within their length.
        backgroundOpacity = sp_settings.getInt("OpacityValue", 50);

        opacity_array = activity1.getResources().getIntArray(R.array.black_opacity);
        green_opacity_array = activity1.getResources().getIntArray(R.array.green_opacity);

        tf = Typeface.createFromAsset(activity1.getAssets(), activity1.getResources().getString(R.string.font_path));
        tf_bold = Typeface.createFromAsset(activity1.getAssets(), activity1.getResources().getString(R.string.font_path_header));
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns only the number string, not the record; getCallLogs gives the whole record.
        return arr.get(position).number;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    All_CallLogs getCallLogs(int position) {
        return arr.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place; otherwise a fresh row is inflated. The view is kept
        // in the shared field vi.
        vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.call_details_adapter, null);
        TextView tv_name_number = (TextView)vi.findViewById(R.id.tv_name_number);
        TextView tv_time = (TextView)vi.findViewById(R.id.tv_time);
        ImageView iv_call_type = (ImageView)vi.findViewById(R.id.iv_call_type);
        ImageView iv_make_call = (ImageView)vi.findViewById(R.id.iv_make_call);
        RelativeLayout calllog_info_layout = (RelativeLayout)vi.findViewById(R.id.calllog_info_layout);
        RelativeLayout layout_call_log_info = (RelativeLayout)vi.findViewById(R.id.layout_call_log_info);

        //Set the opacity to background
        calllog_info_layout.setBackgroundColor(opacity_array[backgroundOpacity]);

        //Set Typeface
        tv_name_number.setTypeface(tf);
        tv_time.setTypeface(tf);

        try {

            // Missed calls are drawn in red and all others in white; both branches set the colour
            // so that a reused row loses the previous one.
            if (arr.get(position).label.equals("MISSED")) {
                tv_name_number.setTextColor(Color.RED);
                tv_time.setTextColor(Color.RED);

            } else {
                tv_name_number.setTextColor(Color.WHITE);
                tv_time.setTextColor(Color.WHITE);
            }
            // When the name is "Unknown" the number is shown instead.
            if (arr.get(position).name.equals("Unknown")) {
                tv_name_number.setText("" + arr.get(position).number);
            } else {
                tv_name_number.setText("" + arr.get(position).name);
            }
            tv_time.setText(arr.get(position).time);
            iv_call_type.setImageDrawable(arr.get(position).type);
            // The position travels in the tag rather than in the listener's closure, so the click
            // handler reads the index that this row is currently bound to.
            iv_make_call.setTag(position);
            iv_make_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    try {
                        // The number is put into a tel: URI for ACTION_CALL, which dials straight
                        // away rather than opening the dialer.
                        Uri number = Uri.parse("tel:" + arr.get(pos).getNumber());
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(number);
                        activity1.startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layout_call_log_info.setTag(position);
            layout_call_log_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    try {
                        My_CallLogs.tv_number.setText(arr.get(pos).getNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // The section letter for each section is the character at index 1 of the date of that
            // section's first row.
            letters[i] = arr.get(mSectionIndices[i]).date.charAt(1);
        }
        return letters;
    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // A new section starts wherever the character at index 1 differs from the previous row's.
        // For example, characters '2','2','5','5','5','1' give indices {0,2,5}. A character that
        // comes back after a different one starts a new section.
        char lastFirstChar = arr.get(0).date.charAt(1);
        sectionIndices.add(0);

        for (int i = 1; i < arr.size(); i++) {
            if (arr.get(i).date.charAt(1) != lastFirstChar) {
                lastFirstChar = arr.get(i).date.charAt(1);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // An out-of-range section is clamped to the nearest end. With indices {0,3,7}, section 5
        // becomes 2 and returns 7, and section -1 returns 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start index that lies past the position. With
        // indices {0,3,7}, position 5 stops at 7 and gives 1, position 0 gives 0, and position 9
        // runs off the end and gives 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // The typeface and background are applied only when the holder is first made, since a
        // reused header keeps both.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.layout_header = (RelativeLayout)convertView.findViewById(R.id.layout_header);
            holder.text = (TextView) convertView.findViewById(R.id.text1);

            //Set custom typeface
            holder.text.setTypeface(tf_bold);

            //Set the opacity to background
            holder.layout_header.setBackgroundColor(green_opacity_array[backgroundOpacity]);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //Set header text to Today, Yesterday or the formatted call date
        try {
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Formatting today as dd/MM/yyyy and parsing it back drops the time of day, so c_date
            // is the start of today.
            current_date = sdf.format(d);
            c_date = sdf.parse(current_date);

            SimpleDateFormat format_date = new SimpleDateFormat("dd/MM/yyyy");
            Date myDate = format_date.parse(arr.get(position).date);
            // Parsing then formatting rewrites the stored date in padded dd/MM/yyyy form, so a day
            // or month given with one digit still matches the today and yesterday strings.
            call_date = format_date.format(myDate);
            DateFormat dateFormat = new SimpleDateFormat("MMMM dd,yyyy");
            date = dateFormat.format(myDate);
            // Yesterday's date is taken from DateUtil.addDays with -1 and formatted the same way,
            // so all three values are compared as strings of one pattern.
            p_date = DateUtil.addDays(c_date, -1);
            prev_date = format_date.format(p_date);

            Log.d("current_date", "current_date->" + current_date);
            Log.d("call_date", "call_date->" + call_date);
            Log.d("prev_date", "prev_date->" + prev_date);

            // Today's calls are labelled with the today string and yesterday's with the yesterday
            // string; any other day shows the "MMMM dd,yyyy" form of its date.
            if (current_date.equals(call_date)) {
                holder.text.setText(context.getString(R.string.today));

            } else if (prev_date.equals(call_date)) {
                holder.text.setText(context.getString(R.string.yesterday));

            } else
                holder.text.setText(date);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hash of the whole date, so only rows of the same day share one
        // header; no two days' "dd/M/yyyy" texts from 1970 to 2199 share a hash.
        return arr.get(position).date.hashCode();
    }

    /**
     * Holds the header's text and background views in the header view's tag, so reuse skips the
     * findViewById lookups.
     */
    class HeaderViewHolder {
        TextView text;
        RelativeLayout layout_header;
    }
}

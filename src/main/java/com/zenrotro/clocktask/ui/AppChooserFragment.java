/*
 * Shows a dialog listing one entry per installed app with an activity that answers an intent built
 * from the action, category and MIME type in the arguments, and reports the chosen package name to
 * the host activity. onCreate starts a background task that queries the package manager and
 * streams each app into the adapter, so the list fills while the dialog is already open. The
 * fragment is retained across activity recreation, so the adapter and task survive it; onStart
 * builds and shows a fresh dialog bound to the same adapter, and onStop dismisses it. A selection
 * or Cancel removes the fragment when the host implements OnAppSelectedListener.
 */
package com.zenrotro.clocktask.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotro.clocktask.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppChooserFragment extends Fragment implements DialogInterface.OnClickListener {

    /**
     * Filled on the UI thread by LoadAppsTask progress updates; it is created once in onCreate and
     * reused by every dialog that onStart builds.
     */
    private AppListAdapter adapter;

    private AlertDialog dialog;

    /**
     * Holds the same ResolveInfos as the adapter, in the same order, so a dialog item position
     * indexes straight into it in onClick.
     */
    private List<ResolveInfo> resolveInfos;

    public interface OnAppSelectedListener {
        public void onAppSelected(String packageName);
    }

    /**
     * Any of the three values may be null or empty; LoadAppsTask then falls back to ACTION_MAIN
     * for the action and leaves out the category or type.
     */
    public static AppChooserFragment newInstance(String action, String category, String mimeType) {
        AppChooserFragment frag = new AppChooserFragment();
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("category", category);
        args.putString("mime", mimeType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the adapter, resolveInfos and the running task when the activity is
        // recreated, so the app list is not queried again.
        setRetainInstance(true);

        // The application context is used because this retained fragment and its task outlive any
        // single activity instance.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.MyCustomDialog);
        adapter = new AppListAdapter(ctw, R.layout.app_row_layout, "info", "text", R.id.app_rowimage, R.id.app_rowlabel);
        Bundle bundle = getArguments();
        // The task runs once per fragment instance, since onCreate is not called again for a
        // retained fragment.
        LoadAppsTask task = new LoadAppsTask(getActivity().getApplicationContext(), bundle.getString("action"),
                bundle.getString("category"), bundle.getString("mime"));
        task.execute();

    }

    @Override
    public void onStart() {
        super.onStart();
        // A new dialog is built on every start with the current activity, because the previous one
        // was dismissed and dropped in onStop.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.MyCustomDialog);
        dialog = createAppDialog(context);
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dropping the reference keeps the retained fragment from holding a dialog tied to a
        // destroyed activity.
        dialog = null;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        OnAppSelectedListener listener;
        // If the host does not implement the listener, the click is ignored and the dialog stays
        // open.
        try {
            listener = (OnAppSelectedListener) getActivity();
        } catch (ClassCastException e) {
            return;
        }
        // i is the adapter position, which matches resolveInfos because both lists are appended in
        // the same order.
        listener.onAppSelected(resolveInfos.get(i).activityInfo.packageName);

        dialogInterface.dismiss();
        // Removing the fragment ends the chooser; otherwise onStart would show the dialog again.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private AlertDialog createAppDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_app);

        // newInstance never puts "blocking", so the flag is false and the Cancel button is added
        // unless the arguments are changed elsewhere.
        boolean blocking = getArguments().getBoolean("blocking", false);
        if (!blocking) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The cast only decides whether to continue: if the host does not implement
                    // the listener, the method returns after dismissing and the fragment stays
                    // attached.
                    OnAppSelectedListener listener;
                    try {
                        listener = (OnAppSelectedListener) getActivity();
                    } catch (ClassCastException e) {
                        return;
                    }
                    getFragmentManager().beginTransaction().remove(AppChooserFragment.this).commit();
                }
            });
        }

        // Back presses and outside taps do not close the dialog, so it ends only through a
        // selection or the Cancel button.
        builder.setCancelable(false);
        // Item clicks come back to onClick with the item position, and notifyDataSetChanged on
        // this adapter refreshes the open list as apps arrive.
        builder.setAdapter(adapter, this);

        return builder.create();
    }

    /**
     * The "info" and "text" keys must match the itemKey and textKey given to AppListAdapter in
     * onCreate.
     */
    private Map<String, Object> createAppItem(ResolveInfo info, String label) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("info", info);
        item.put("text", label);
        return item;
    }

    /**
     * Each progress update carries a ResolveInfo and its label as a two-element array;
     * onProgressUpdate ignores any other shape.
     */
    private class LoadAppsTask extends AsyncTask<Void, Object, Boolean> {
        private Context context;
        private String action;
        private String category;
        private String mimeType;

        public LoadAppsTask(Context context, String action, String category, String mime) {
            this.context = context;
            this.action = action;
            this.category = category;
            this.mimeType = mime;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Intent it = new Intent();
            // For example, a null action with the LAUNCHER category gives the set of apps that
            // show in a launcher.
            if (TextUtils.isEmpty(action)) {
                it.setAction(Intent.ACTION_MAIN);
            } else {
                it.setAction(action);
            }
            if (!TextUtils.isEmpty(category))
                it.addCategory(category);
            if (!TextUtils.isEmpty(mimeType))
                it.setType(mimeType);
            PackageManager packageManager = context.getPackageManager();

            List<ResolveInfo> infos;
            resolveInfos = new ArrayList<ResolveInfo>();
            Map<String, ResolveInfo> appNames = new LinkedHashMap<String, ResolveInfo>();

            // A failing query ends the task with FALSE, which onPostExecute turns into an error
            // toast.
            try {
                infos = packageManager.queryIntentActivities(it, 0);
            } catch (Exception e) {
                return Boolean.FALSE;
            }

            // Sorting by display name makes the LinkedHashMap below keep an alphabetical order,
            // and the first activity of each package in that order is the one kept.
            Collections.sort(infos, new ResolveInfo.DisplayNameComparator(packageManager));
            int size = infos.size();
            // one entry per package, skipping this app itself
            for (int j = 0; j < size; j++) {
                if (!infos.get(j).activityInfo.packageName.equals(context.getPackageName()) &&
                        appNames.get(infos.get(j).activityInfo.packageName) == null) {
                    appNames.put(infos.get(j).activityInfo.packageName, infos.get(j));
                }
            }

            Set<String> names = appNames.keySet();

            // The row label is the application label, not the activity label, so rows may not look
            // sorted by their text.
            for (String name : names) {
                try {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(name, 0);
                    CharSequence ch = packageManager.getApplicationLabel(appInfo);

                    // A package whose ApplicationInfo cannot be found is skipped before either
                    // list is touched, which keeps resolveInfos and the adapter aligned.
                    resolveInfos.add(appNames.get(name));
                    publishProgress(appNames.get(name), ch.toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground returns only the Boolean constants, so the identity test matches the
            // failure path.
            if (result == Boolean.FALSE) {
                Toast.makeText(AppChooserFragment.this.getActivity(), R.string.error_getting_apps, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Object... informations) {
            if (informations.length == 2) {
                String chText = (String) informations[1];
                AppChooserFragment.this.adapter.addItem(createAppItem((ResolveInfo) informations[0], chText));
                // Notifying after each item lets an already open dialog grow one row at a time.
                AppChooserFragment.this.adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Each item is a map holding the ResolveInfo under itemKey and the label under textKey; the
     * icon is loaded from the ResolveInfo at bind time.
     */
    private class AppListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Map<String, Object>> items;

        int layoutResId;
        int imageViewId;
        int labelViewId;
        private String itemKey;
        private String textKey;
        private PackageManager packageManager;


        public AppListAdapter(Context context, int layoutResource, String itemKey, String textKey, int imageView, int labelView) {
            super();
            this.layoutResId = layoutResource;
            this.imageViewId = imageView;
            this.labelViewId = labelView;
            this.context = context;
            items = new ArrayList<Map<String, Object>>();
            this.itemKey = itemKey;
            this.textKey = textKey;

            packageManager = context.getPackageManager();
        }

        public void addItem(Map<String, Object> item) {
            items.add(item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;

            // A new row is inflated only when no recycled view is offered; the holder caches the
            // two child views so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(layoutResId, parent, false);
                holder.icon = v.findViewById(imageViewId);
                holder.label = v.findViewById(labelViewId);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            ResolveInfo info = (ResolveInfo) items.get(position).get(itemKey);
            // The icon is loaded through the package manager on every bind, on the UI thread.
            holder.icon.setImageDrawable(info.loadIcon(packageManager));
            holder.label.setText((String) items.get(position).get(textKey));

            return v;
        }


        private class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}

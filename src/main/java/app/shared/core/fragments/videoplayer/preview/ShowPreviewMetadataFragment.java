/*
 * Fills the platform's two-line list item from a Show parcel in its arguments, putting the name in
 * text1 and the description in text2.
 */
package app.shared.core.fragments.videoplayer.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltavo.discoverygo.models.api.Show;

/** Beside a preview: the name and description of the show of argument "bundle_preview_show". */
public class ShowPreviewMetadataFragment extends Fragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(android.R.layout.simple_list_item_2, container, false);
        final Show show = getArguments().getParcelable("bundle_preview_show");
        // A missing argument is allowed: the view is returned with both lines as inflated.
        if (show != null)
        {
            ((TextView) view.findViewById(android.R.id.text1)).setText(show.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(show.getDescription());
        }
        return view;
    }
}

package androidx.databinding;

import android.view.View;

import com.lanvevo.videoedit.databinding.BottomSheetItemBindingImpl;
import com.lanvevo.videoedit.databinding.DialogTextEnterBindingImpl;
import com.lanvevo.videoedit.databinding.DialogVideoPreviewBindingImpl;
import com.lanvevo.videoedit.databinding.FragmentCamera2VideoBindingImpl;
import com.lanvevo.videoedit.databinding.ImageNumberingFragmentBindingImpl;
import com.lanvevo.videoedit.databinding.ImageNumberingItemBindingImpl;
import com.lanvevo.videoedit.databinding.LoginFragmentBindingImpl;
import com.lanvevo.videoedit.databinding.MainActivityBindingImpl;
import com.lanvevo.videoedit.databinding.MainFragmentBindingImpl;
import com.lanvevo.videoedit.databinding.PreviewFragmentBindingImpl;
import com.lanvevo.videoedit.databinding.SignupFragmentBindingImpl;
import com.lanvevo.videoedit.databinding.ViewPagerItemFragmentBindingImpl;

/**
 * Stands in for the mapper the data-binding build step generates: DataBindingUtil asks it for
 * the binding class of a layout. Layouts are matched by their resource name, so the table holds
 * no layout id; a layout with no binding class gives null, as DataBindingUtil expects.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        switch (name) {
            case "bottom_sheet_item":
                return new BottomSheetItemBindingImpl(component, view);
            case "dialog_text_enter":
                return new DialogTextEnterBindingImpl(component, view);
            case "dialog_video_preview":
                return new DialogVideoPreviewBindingImpl(component, view);
            case "fragment_camera2_video":
                return new FragmentCamera2VideoBindingImpl(component, view);
            case "image_numbering_fragment":
                return new ImageNumberingFragmentBindingImpl(component, view);
            case "image_numbering_item":
                return new ImageNumberingItemBindingImpl(component, view);
            case "login_fragment":
                return new LoginFragmentBindingImpl(component, view);
            case "main_activity":
                return new MainActivityBindingImpl(component, view);
            case "main_fragment":
                return new MainFragmentBindingImpl(component, view);
            case "preview_fragment":
                return new PreviewFragmentBindingImpl(component, view);
            case "signup_fragment":
                return new SignupFragmentBindingImpl(component, view);
            case "view_pager_item_fragment":
                return new ViewPagerItemFragmentBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a <merge> root, so none binds several root views.
        return null;
    }

    /**
     * The layout id for a root tag such as "layout/login_fragment_0"; 0 when unknown.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        String name = tag.substring("layout/".length());
        int underscore = name.lastIndexOf('_');
        if (underscore > 0) {
            name = name.substring(0, underscore);
        }
        try {
            return com.lanvevo.videoedit.R.layout.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}

/*
 * Shows one image, loaded with Glide from the address given to getInstance. The flag and address
 * are kept in fields and in the arguments Bundle, and onCreate reads them back, so an instance the
 * system re-creates loads the same image.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.module_main.R;

public class DrawBookStudyFragment extends Fragment {

    private int tabFlag;
    private String image;//图片地址

    public DrawBookStudyFragment() {

    }

    /**
     * The flag and the image address are set in fields before the view is created, and kept in
     * the arguments Bundle for an instance the system re-creates.
     */
    public static DrawBookStudyFragment getInstance(int flag, String image) {
        DrawBookStudyFragment fragment = new DrawBookStudyFragment();

        fragment.setFlag(flag);
        fragment.setImage(image);
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putString("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFlag(int tabFlag) {
        this.tabFlag = tabFlag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values from the arguments replace those stored by the setters. Without arguments, the
        // setter values stay.
        if (getArguments() != null) {
            tabFlag = getArguments().getInt("flag");
            image = getArguments().getString("image");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds a single ImageView that takes the image.
        View view = inflater.inflate(R.layout.fragment_drawbook_study, null);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        // Loading is asynchronous, so iv_image stays empty until the image arrives.
        Glide.with(view).load(image).into(iv_image);
        return view;
    }
}

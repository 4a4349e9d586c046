/*
 * Shows one image URL in an ImageView, resized to 250 by 250 and center-cropped by Picasso, and
 * opens ShowImageActivity with the URL as the "img" extra when tapped. The URL is saved under
 * "imgUrl" and read back in onCreateView when the field is null, as happens after recreation
 * through the no-argument constructor.
 */
package com.elbevel.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbevel.base.BaseFragment;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ShowImageActivity;

import it.sephiroth.android.library.picasso.Picasso;

public class PicFragment extends BaseFragment {
	private ImageView ig_img;
	private String imgUrl;

	public PicFragment() {

	}

	@SuppressLint("ValidFragment")
	public PicFragment(String imgUrl) {
		super();
		this.imgUrl = imgUrl;
		// imgUrl must not be null. An empty string is swapped for the "aaa" marker, which init
		// turns into the gray placeholder drawable.
		if (imgUrl.equals("")) {
			this.imgUrl = "aaa";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (imgUrl == null && savedInstanceState != null) {
			imgUrl = savedInstanceState.getString("imgUrl");
		}
		View view = inflater.inflate(R.layout.imgpic, container, false);
		init(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgUrl", imgUrl);
	}

	private void init(View view) {
		ig_img = (ImageView) view.findViewById(R.id.ig_img);
		ig_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ShowImageActivity.class)
				.putExtra("img", imgUrl));
			}
		});

		if (imgUrl.equals("aaa")) {
			Picasso.with(getActivity()).load(R.drawable.banner_gray).resize(250, 250).centerCrop().into(ig_img);
		} else {
			Picasso.with(getActivity()).load(imgUrl).resize(250, 250).centerCrop().into(ig_img);
		}
	}
}

/*
 * Shows one location received through the launching intent as a map marker, with an address label
 * filled in by background tasks. onCreate builds the directions URL, requests the map
 * asynchronously and starts AddressLookupTask. That task, or RouteLookupTask after it, writes
 * address and calls showMarker. The map and the lookups finish in no fixed order, so showMarker
 * does nothing until onMapReady has stored the map.
 */
package com.lantazo.messenger.gps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;

import java.util.Locale;

import org.json.JSONArray;

public class ChatMapActivity extends BaseActivity implements OnMapReadyCallback {
	private GoogleMap map;
	LatLng destination;
	/**
	 * Written by RouteLookupTask, first with the routes array and then with the first route's
	 * legs.
	 */
	JSONArray routeLegs;
	ProgressDialog progressDialog;
	String address = "No Details found";
	String directionsUrl;
	Geocoder geocoder;
	boolean addressResolved;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatmap);
		setupToolbar();
		Intent intent = getIntent();
		// Missing lat or lng extras fall back to fixed defaults, so destination is always set
		// after this line.
		destination = new LatLng(intent.getDoubleExtra("lat", 53.558), intent.getDoubleExtra("lng", 9.927));
		directionsUrl = "http://maps.googleapis.com/maps/api/directions/json?origin=" + destination.latitude + ","
				+ destination.longitude + "&destination=" + destination.latitude + "," + destination.longitude + "&sensor=false";
		((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync((OnMapReadyCallback) this);
		geocoder = new Geocoder(this.getApplicationContext(), Locale.getDefault());
		addressResolved = false;
		new AddressLookupTask(this).execute();
	}
	
	private void setupToolbar() {
		toolbar = addToolbarView(this, R.layout.custom_actionbar_layout_without_search_view);
		((TextView) toolbar.findViewById(R.id.actionbar_title)).setText(getString(R.string.header_location));

		((LinearLayout) toolbar.findViewById(R.id.actionbar_back_selection_layout))
				.setOnClickListener(new ChatMapBackListener(this));
	}
	
	public void showMarker() {
		// Null until onMapReady runs; a lookup finishing before that adds no marker here, though
		// onMapReady then adds one with whatever address is set by that time.
		if (map != null) {
			map.addMarker(new MarkerOptions().position(destination).a(address).b("")).a();
			map.a(CameraUpdateFactory.newLatLngZoom(destination, 5));
			map.animateCamera(CameraUpdateFactory.a(12), 2000, null);
		}
		
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.addMarker(new MarkerOptions().position(destination).a(address).b(""));
	}
}

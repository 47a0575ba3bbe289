/*
 * Hosts the navigation drawer and swaps search fragments into the container. It also owns in-app
 * billing, storage permission requests, the store dialog and the rate prompt. BillingHelper is
 * created in onCreate and reports through onBillingConnected, which stores the service that
 * showStore needs; until then the store only shows a toast. Fragments call enablePermissions
 * before writing files, and Back goes to the current BaseFragment first. Other components start
 * this activity through setKey and setUrl, which tag the Intent with an action and an extra.
 */
package com.norvetro.savefrom;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.norvetro.base.classes.PermissionListener;
import com.norvetro.savefrom.adapters.BillingAdapter;
import com.norvetro.savefrom.billing.BillingHelper;
import com.norvetro.savefrom.billing.BillingListener;
import com.norvetro.savefrom.billing.InAppProduct;
import com.norvetro.savefrom.fragments.BaseFragment;
import com.norvetro.savefrom.fragments.NativeSearchFragment;
import com.norvetro.savefrom.fragments.WebSearchFragment;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainDrawerActivity extends AppCompatActivity implements BillingListener {

    /**
     * Request code checked in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int REQUEST_PERMISSION = 1;

    private BillingHelper billingHelper;
    /**
     * Null until onBillingConnected runs; showStore checks it before querying products.
     */
    private IInAppBillingService billingService;
    /**
     * Holds only the latest listener, so a second request made before the first is answered
     * replaces it.
     */
    private PermissionListener permissionListener;

    public static void setKey(Context context, String url) {
        // onCreate reads the app.set.key action and opens the web search fragment first on a fresh
        // start.
        context.startActivity(new Intent(context, MainDrawerActivity.class).setAction("app.set.key").putExtra("key", url));
    }

    public static void setUrl(Context context, String url) {
        // With this action, a fresh onCreate opens the native search fragment; only app.set.key
        // selects the web one.
        context.startActivity(new Intent(context, MainDrawerActivity.class).setAction("app.set.url").putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        billingHelper = new BillingHelper(this, this);
        ListView drawerList = findViewById(R.id.drawer_list);
        // Rows come from the drawer_items array, and their positions drive the click handler
        // below.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                // Position 0 opens native search, 1 opens web search, and any other position opens
                // the store dialog.
                if (position == 0) {
                    showFragment(new NativeSearchFragment());
                } else if (position == 1) {
                    showFragment(new WebSearchFragment());
                } else {
                    showStore();
                }
            }
        });
        // Skipped on recreation, so the fragment restored by the fragment manager is kept instead
        // of being replaced by a new one.
        if (savedInstanceState == null) {
            showFragment("app.set.key".equals(getIntent().getAction()) ? new WebSearchFragment() : new NativeSearchFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment is in the container, and no back-stack entry is added,
        // so Back does not return to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void showStore() {
        if (billingService == null) {
            Toast.makeText(this, R.string.store_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        List<InAppProduct> products = new ArrayList<>();
        Bundle query = new Bundle();
        // ITEM_ID_LIST carries every ID from the products array; the same query serves both
        // product types.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.products))));
        try {
            // One-time products and subscriptions are queried separately and merged into one list.
            for (String type : new String[]{"inapp", "subs"}) {
                List<String> details = billingService.getSkuDetails(3, getPackageName(), type, query).getStringArrayList("DETAILS_LIST");
                // A missing DETAILS_LIST is skipped instead of being treated as an error.
                for (int i = 0; details != null && i < details.size(); i++) {
                    products.add(new InAppProduct(details.get(i)));
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed details entry, ends the loop and is reported;
            // products parsed before it are still shown.
            YandexMetrica.reportError("Store", e);
        }
        BillingAdapter adapter = new BillingAdapter(this);
        adapter.setList(products);
        adapter.setListener(new BillingAdapter.ProductListener() {
            @Override
            public void show(InAppProduct item) {
                try {
                    // The type read from the details picks the subscription flow or the one-time
                    // purchase flow.
                    if ("subs".equals(item.type)) {
                        billingHelper.subsProduct(MainDrawerActivity.this, item.productId);
                    } else {
                        billingHelper.purchaseProduct(MainDrawerActivity.this, item.productId);
                    }
                } catch (Exception e) {
                    // Purchase errors are only reported to YandexMetrica; the user sees nothing.
                    YandexMetrica.reportError("Purchase " + item.productId, e);
                }
            }
        });
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The dialog opens even when the product list is empty.
        new AlertDialog.Builder(this).setTitle(R.string.store).setView(recyclerView).show();
    }

    @Override
    public void onBillingConnected(IInAppBillingService service) {
        billingService = service;
    }

    @Override
    public void onBillingPurchase() {
        Toast.makeText(this, R.string.purchase_thanks, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to BillingHelper, whatever its request code.
        billingHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        billingHelper.onDestroy();
        super.onDestroy();
    }

    public void enablePermissions(PermissionListener listener) {
        // If permission is already granted, the listener runs at once, synchronously; otherwise it
        // waits for the system dialog's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess();
        } else {
            permissionListener = listener;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener runs only when the first result is a grant; a denial, or an interrupted
        // request with empty results, calls nothing.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionListener != null) {
            permissionListener.onSuccess();
        }
    }

    public void showRateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_app)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's store listing through the market scheme, using the
                        // current package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment that is not a BaseFragment gets default Back; a BaseFragment's onBack
        // returning true lets default Back run, false means it handled Back itself.
        if (!(fragment instanceof BaseFragment) || ((BaseFragment) fragment).onBack()) {
            super.onBackPressed();
        }
    }
}

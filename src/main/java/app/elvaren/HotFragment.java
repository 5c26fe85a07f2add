/*
 * Shows a promotional "hot" page in a WebView and turns taps on app links into store visits or app
 * launches. onCreateView binds the views and calls updateConnectionState to pick between the
 * WebView and an offline panel. It then configures and loads the page and attaches a
 * WebViewClient. That client hides the progress bar when a page finishes. For links containing "="
 * and "com." it extracts a package name and tests it with isPackageInstalled. It then opens the
 * store listing or starts the app and reloads the hot page.
 */
package app.elvaren;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.muslimramadantech.ramadancalendar.R;

public class HotFragment extends Fragment {

WebView webView;
ProgressBar progressBar;
Button retryButton;
RelativeLayout networkLayout;
TextView wifiSettingsText,dataUsageText;

boolean loaded = false;
/**
 * Shared with the WebViewClient: the URL of the last intercepted link and the package name taken
 * from it, replaced on each such link.
 */
String currentUrl;
String packageName;

/**
 * Prefixes that turn a package name into a store URI. The market scheme is tried first; the https
 * listing is used when no activity handles it.
 */
public static String MARKET_URL_PREFIX = "market://details?id=";
public static String WEB_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

public HotFragment() {
    // Required empty public constructor
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.hot_fragment, container, false);
    networkLayout = (RelativeLayout) rootView.findViewById(R.id.rel_network);
    webView = (WebView) rootView.findViewById(R.id.webview_hot);
    wifiSettingsText= (TextView) rootView.findViewById(R.id.textView3);
    dataUsageText= (TextView) rootView.findViewById(R.id.textView6);
    retryButton = (Button) rootView.findViewById(R.id.retrybutton);
    progressBar = (ProgressBar) rootView.findViewById(R.id.pb_network);

    // Called before the WebView is configured and loaded, so the hot page still loads while
    // offline, just hidden until Retry finds a connection.
    updateConnectionState();
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    String user = "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    // Replaces the WebView default user agent with this fixed mobile string for every request.
    webView.getSettings().setUserAgentString(user);
    webView.setFocusableInTouchMode(true);
    webView.requestFocus();
    webView.loadUrl("http://promo.example/market/hotpage.html");

    webView.setWebViewClient(new WebViewClient() {
        // Progress bar is only hidden here; nothing in this client shows it again.
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            progressBar.setVisibility(View.GONE);
        }

        // False hands the URL back to the WebView to load normally. True keeps the WebView on the
        // current page because the link was dealt with here.
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            currentUrl = url;
            if (!currentUrl.contains("=") || !currentUrl.contains("com.")) {
                return false; // not an app link: the page opens it itself
            }
            String[] splitString = currentUrl.split("=");
            packageName = splitString[1];
            packageName = currentUrl.substring(currentUrl.lastIndexOf("com."));
            // Logs the intercepted URL and the extracted package name at info level under the
            // "iaminh" tag.
            Log.i("iaminh", " shouldOverrideUrlLoading called = check_url = " + currentUrl);
            Log.i("iaminh", " splitted= " + packageName + " splitted2= " + packageName);

            // Not installed: try the market-scheme listing. If no activity can handle it,
            // ActivityNotFoundException sends the user to the https listing.
            if(!isPackageInstalled(packageName)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PREFIX + packageName)));
                    webView.loadUrl("http://promo.example/market/hotpage.html");
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL_PREFIX + packageName)));
                    webView.loadUrl("http://promo.example/market/hotpage.html");
                }
            }
            else
            {
                // Installed: get a launch intent from PromotionalApps.instance's PackageManager.
                // If there is no launcher activity the intent is null, so the market listing is
                // opened instead. Exceptions are swallowed, leaving the page unreloaded. A null
                // instance means nothing starts, yet the link is still reported handled.
                if (PromotionalApps.instance != null) {
                    try {
                            Intent launch = PromotionalApps.instance.getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PREFIX + packageName)));
                            webView.loadUrl("http://promo.example/market/hotpage.html");
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
    });
    return rootView;

}

/**
 * Connected: WebView visible, offline panel gone. Otherwise the panel is shown and its Wi-Fi,
 * retry and data-usage controls get listeners, which happens only on this path.
 */
public void updateConnectionState()
{
    if(NetworkChecker.isNetworkConnected(getActivity())) {
        webView.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);
    }else
    {
        webView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);

        wifiSettingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen.
                final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        // A tap does nothing until a network is connected. Then it reloads the hot page and shows
        // the WebView in place of the panel.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkChecker.isNetworkConnected(getActivity())) {
                    webView.loadUrl("http://promo.example/market/hotpage.html");
                    webView.setVisibility(View.VISIBLE);
                    networkLayout.setVisibility(View.GONE);
                }
            }
        });

        dataUsageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Names the system Settings data usage activity directly by component instead of
                // resolving an action.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                startActivity(intent);
            }
        });
    }
}





/**
 * Reports installed only when PromotionalApps.instance exists and its PackageManager finds the
 * package. A missing package is printed and returns false; a null instance also gives false.
 */
public boolean isPackageInstalled(String packagename) {
    if (PromotionalApps.instance != null) {
        try {
            PromotionalApps.instance.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    return false;


}
}

/*
 * Shows the app's content permissions as a sectioned list, lets the user tick denied ones and buy
 * them, and can restore earlier purchases. Each purchase or restore goes through performOperation,
 * which stores the wanted step in m_eState and asks the billing service whether billing is
 * supported; onBillingSupported then starts the restore or purchase that m_eState names. Several
 * ticked permissions are bought one at a time, with m_iPurchaseIndex advanced in
 * onPurchaseComplete. The activity is registered with PurchaseObserver from onStart to onStop, and
 * refresh and performOperation both lock PurchaseObserver.class. When started with a "Permission"
 * extra it offers just that permission and, after buying it, opens the "Path" extra.
 */
package com.app.copticreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.copticreader.billing.BillingClient;
import com.app.copticreader.billing.PurchaseObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements the BillingClient callbacks onBillingSupported and onPurchaseComplete.
 */
public class PermissionsActivity extends ListActivityBase implements BillingClient
{
    /**
     * Position in m_oPurchasePermissions of the permission being bought now; reset to 0 on each
     * purchase click.
     */
    private int m_iPurchaseIndex;
    /**
     * Set when the buy button is clicked: the denied permissions whose entry in
     * m_oLocalPermissions is true.
     */
    private ArrayList<Permission> m_oPurchasePermissions;

    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 1;
    private static final int DIALOG_RESTORE_FAILED_ID = 2;
    private static final int DIALOG_PURCHASE_FAILED_ID = 3;

    /**
     * Request code that onDocumentPermissionDenied uses to start this activity for a result.
     */
    public static final int PURCHASE_MENU_ID = 100;

    /**
     * Permission id to ticked state, seeded from each permission's granted flag and passed to the
     * denied-section adapter; the buy click reads it back.
     */
    private LinkedHashMap<String, Boolean> m_oLocalPermissions;

    /**
     * IDLE means nothing is pending. ATTEMPT_PURCHASE and both refresh states wait for
     * onBillingSupported. PURCHASE_IN_PROGRESS marks a purchase request sent, and the two refresh
     * states differ only in the flag passed to restorePurchasedContent.
     */
    private enum OperationState
    {
        IDLE,

        ATTEMPT_PURCHASE,
        PURCHASE_IN_PROGRESS,
        FORCE_REFRESH,
        REFRESH_ON_INITIALIZATION
    };

    /**
     * Whether we are doing our purchase/restore transactions, and if so which ones.
     */
    private OperationState m_eState = OperationState.IDLE;

    private Button m_oPurchaseButton;
    private Button m_oRefreshButton;

    public PermissionsActivity() {}

    /**
     * Called when this activity becomes visible.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with unregister in onStop, so the activity is known to PurchaseObserver only
        // while started.
        PurchaseObserver.register(this);
    }

    /**
     * Overrides onStop. {@inheritDoc}
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        PurchaseObserver.unregister(this);
    }

    @Override
    protected void onResume()
    {
        // The button fields are set by refresh, which onCreate calls before onResume can run.
        StringTable oStringTable = Globals.Instance().getStringTable();
        m_oPurchaseButton.setText(oStringTable.getStringId("IDS_BUY"));
        m_oRefreshButton.setText(oStringTable.getStringId("IDS_REFRESH"));

        enableButtons(true);

        super.onResume();
    }

    private Permissions getPermissions()
    {
        return Globals.Instance().getPermissions();
    }

    private void refresh()
    {
    synchronized(PurchaseObserver.class)
    {
        Bundle oExtras = getIntent().getExtras();
        String sRequestedPermission = null;

        if (oExtras != null)
        {
            sRequestedPermission = oExtras.getString("Permission");
        }

        // The result is always RESULT_OK, whether or not anything gets bought.
        setResult(RESULT_OK);

        m_oPurchaseButton = (Button)findViewById(R.id.listbutton1);
        m_oRefreshButton = (Button)findViewById(R.id.listbutton2);
        // Restore is offered only in full-list mode, not when one permission was requested.
        m_oRefreshButton.setVisibility((null == sRequestedPermission) ? View.VISIBLE : View.GONE);

        // Rebuilt on every refresh, so earlier ticks are dropped and only granted state is kept.
        m_oLocalPermissions = new LinkedHashMap<String, Boolean>();

        for(Permission oPermission : getPermissions().getAll())
        {
            m_oLocalPermissions.put(oPermission.getId(), oPermission.isGranted());
        }

        SeparatedListAdapter oAdapters = new SeparatedListAdapter(this);
        ArrayList<Permission> oGrantedPermissions = getPermissions().getGranted();
        StringTable oStringTable = Globals.Instance().getStringTable();

        // The purchased section appears only in full-list mode and only when something is granted.
        if (!oGrantedPermissions.isEmpty() && null == sRequestedPermission)
        {
            oAdapters.addSection(
                oStringTable.getStringId("IDS_PURCHASED_CONTENT"),
                new PermissionsAdapter(this, getListView(), getPermissions().getGranted()));
        }

        ArrayList<Permission> oDeniedPermissions;

        if (null != sRequestedPermission)
        {
            // Only offer the permission that was asked for, preselected
            oDeniedPermissions = new ArrayList<Permission>();
            oDeniedPermissions.add(getPermissions().getById(sRequestedPermission));
            // Ticking the requested id here makes the buy click pick it. Example: requested "X" is
            // denied, so X maps to true while the other denied ids stay false, and the purchase
            // list becomes just X.
            m_oLocalPermissions.put(sRequestedPermission, true);
        }
        else
        {
            oDeniedPermissions = getPermissions().getDenied();
        }

        // With nothing to offer, the button container keeps its layout visibility and the buttons
        // get no listeners.
        if (!oDeniedPermissions.isEmpty())
        {
            oAdapters.addSection(
                oStringTable.getStringId("IDS_CONTENT_AVAILABLE"),
                new PermissionsAdapter(this, getListView(), oDeniedPermissions, m_oLocalPermissions));

            findViewById(R.id.buttons).setVisibility(View.VISIBLE);

            m_oPurchaseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View oView)
                {
                    m_oPurchasePermissions = new ArrayList<Permission>();

                    // Walks getDenied rather than the shown list; a requested permission that is
                    // already granted is absent, so the click then does nothing.
                    for(Permission oPermission : getPermissions().getDenied())
                    {
                        if (m_oLocalPermissions.get(oPermission.getId()))
                        {
                            m_oPurchasePermissions.add(oPermission);
                        }
                    }

                    // No ticked permission means no billing request.
                    if (m_oPurchasePermissions.isEmpty()) { return; }

                    m_iPurchaseIndex = 0;
                    onPurchase();
                }
            });

            m_oRefreshButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View oView)
                {
                    onRefresh(true);
                }
            });
        }

        setListAdapter(oAdapters);
        oAdapters.notifyDataSetChanged();
        enableButtons(true);
    }
    }

    @Override
    public void onCreate(Bundle oSavedInstanceState)
    {
        super.onCreate(oSavedInstanceState);

        // The UI is built first so the buttons exist before performOperation disables them; a
        // non-forced restore then runs on every creation.
        refresh();
        onRefresh(false);
    }

    /**
     * Records the requested operational state and checks that billing is supported. The operation itself
     * proceeds in onBillingSupported; if billing is not supported the previous state is restored.
     *
     * @param eRequestedState the operational state corresponding to a request being made for an operation.
     */
    private void performOperation(OperationState eRequestedState)
    {
    synchronized(PurchaseObserver.class)
    {
        // Kept so a failed support check puts the activity back in the state it had before.
        OperationState ePreviousState = m_eState;
        m_eState = eRequestedState;
        enableButtons(false);

        // The operation does not run here; it continues in onBillingSupported, which reads
        // m_eState.
        boolean bBillingSupported = CopticReader.Instance().getBillingService().checkBillingSupported();

        if (!bBillingSupported)
        {
          showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);

          m_eState = ePreviousState;
          enableButtons(true);
        }
    }
    }

    private void onPurchase()
    {
        performOperation(OperationState.ATTEMPT_PURCHASE);
    }

    private void onRefresh(boolean bForceFullRefresh)
    {
        performOperation(bForceFullRefresh ? OperationState.FORCE_REFRESH : OperationState.REFRESH_ON_INITIALIZATION);
    }

    private void enableButtons(boolean bEnabled)
    {
        m_oPurchaseButton.setEnabled(bEnabled);
        m_oRefreshButton.setEnabled(bEnabled);
    }

    /**
     * Called when the billing support status is known.
     */
    @Override
    public void onBillingSupported(boolean bIsSupported)
    {
        // The dialog is shown and the buttons are enabled again, but m_eState is left as it was.
        if (!bIsSupported)
        {
          showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
          enableButtons(true);
          return;
        }
        switch (m_eState)
        {
        case REFRESH_ON_INITIALIZATION:
        case FORCE_REFRESH:
            // The force flag is true only for FORCE_REFRESH, so the automatic restore from
            // onCreate passes false.
            boolean bRefreshStarted = CopticReader.Instance().restorePurchasedContent(this, (m_eState == OperationState.FORCE_REFRESH));

            if (!bRefreshStarted)
            {
                showDialog(DIALOG_RESTORE_FAILED_ID);
            }

            // The list is rebuilt whether or not the restore started.
            refresh();
            enableButtons(true);

            m_eState = OperationState.IDLE;
            break;

        case ATTEMPT_PURCHASE:
            // Set before the request so that onPurchaseComplete treats the next completion as part
            // of this purchase.
            m_eState = OperationState.PURCHASE_IN_PROGRESS;

            boolean bPurchaseStarted = CopticReader.Instance().getBillingService()
                .requestPurchase(m_oPurchasePermissions.get(m_iPurchaseIndex).getProductId());

            if (!bPurchaseStarted)
            {
                showDialog(DIALOG_PURCHASE_FAILED_ID);
                m_eState = OperationState.IDLE;
            }

            break;

        default:
            break;
        }
    }

    /**
     * Called when a purchase is complete. Outside of a purchase the list is refreshed; otherwise the next selected
     * permission is purchased, and after the last one the documents are invalidated and the requested document,
     * if any, is opened.
     */
    @Override
    public void onPurchaseComplete()
    {
        // A completion with no purchase of ours pending, such as a restored purchase, only
        // rebuilds the list.
        if (m_eState != OperationState.PURCHASE_IN_PROGRESS)
        {
            refresh();
            return;
        }

        // Reset first so that performOperation for the next item records IDLE as its previous
        // state.
        m_eState = OperationState.IDLE;

        // Example: with three ticked permissions the index goes 0, 1, 2; at 2 the test 2 < 2 fails
        // and the final branch runs.
        if (m_iPurchaseIndex < (m_oPurchasePermissions.size()-1))
        {
            ++m_iPurchaseIndex;
            onPurchase();
            return;
        }

        // Runs only after the last ticked permission completes, then this screen closes before any
        // requested document is opened.
        Globals.Instance().getDocumentDatabase().invalidateAllDocuments();
        finish();

        Bundle oExtras = getIntent().getExtras();

        if (oExtras != null)
        {
            // The "Path" extra is present when the activity was started by
            // onDocumentPermissionDenied.
            CopticReader.Instance().open(
                this,
                oExtras.getString("Path"),
                false);
        }
    }

    /**
     * Maps the three dialog ids to their title and message string keys; any other id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int iId)
    {
        Dialog oDialog;

        switch (iId)
        {
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                oDialog = createDialog("IDS_BILLING_NOT_SUPPORTED_TITLE", "IDS_BILLING_NOT_SUPPORTED_MESSAGE");
                break;

            case DIALOG_RESTORE_FAILED_ID:
                oDialog = createDialog("IDS_RESTORE_FAILED_TITLE", "IDS_RESTORE_FAILED_MESSAGE");
                break;

            case DIALOG_PURCHASE_FAILED_ID:
                oDialog = createDialog("IDS_PURCHASE_FAILED_TITLE", "IDS_PURCHASE_FAILED_MESSAGE");
                break;

            default:
                oDialog = null;
                break;
        }

        return oDialog;
    }

    /**
     * Both arguments are string-table keys, not text. The dialog cannot be cancelled, and its OK
     * button has no listener, so pressing it just closes the dialog.
     */
    private Dialog createDialog(String sTitle, String sMessage)
    {
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);

        StringTable oStringTable = Globals.Instance().getStringTable();
        oBuilder.setTitle(oStringTable.getStringId(sTitle))
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(oStringTable.getStringId(sMessage))
            .setCancelable(false)
            .setPositiveButton(oStringTable.getStringId("IDS_OK"), null);

        return oBuilder.create();
    }

    /**
     * Static entry point for other activities. The message reads the IDS_PURCHASE text, the
     * permission's name in quotes, then the IDS_NOW text and "!".
     */
    public static void onDocumentPermissionDenied(final Activity oActivity, final String sPath, Permission oDeniedPermission)
    {
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oActivity);
        StringTable oStringTable = Globals.Instance().getStringTable();
        oBuilder.setTitle(oStringTable.getStringId("IDS_PURCHASE_CONTENT"));
        oBuilder.setMessage(
            oStringTable.getStringId("IDS_PURCHASE") + " '" +
            oStringTable.getString(oDeniedPermission.getName()) + "' " +
            oStringTable.getStringId("IDS_NOW") + "!");

        oBuilder.setPositiveButton(oStringTable.getStringId("IDS_PURCHASE"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface oDialog, int iWhich)
            {
                Intent oDocViewIntent = new Intent(oActivity, PermissionsActivity.class);
                oDocViewIntent.putExtra("Path", sPath);
                // The id comes from the permission found by getPermissionWithFolder for the path,
                // not from oDeniedPermission.
                oDocViewIntent.putExtra("Permission", Globals.Instance().getPermissions().getPermissionWithFolder(sPath).getId());
                oActivity.startActivityForResult(oDocViewIntent, PURCHASE_MENU_ID);
            }
        });

        // Cancel does nothing beyond closing the dialog.
        oBuilder.setNegativeButton(oStringTable.getStringId("IDS_CANCEL"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface oDialog, int iWhich) {}
        });

        oBuilder.show();
    }

    @Override
    public void onActivityResult(int iRequestCode, int iResultCode, Intent oData)
    {
        // The result goes to PurchaseObserver before the base class handles it.
        PurchaseObserver.onActivityResult(iRequestCode, iResultCode, oData);
        super.onActivityResult(iRequestCode, iResultCode, oData);
    }
}

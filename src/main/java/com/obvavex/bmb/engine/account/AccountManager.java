/*
 * Keeps one shared account list, which it reads from AppPreferences and keeps sorted, along with
 * the account being connected and an optional listener. init must run first: it sets the context
 * and store, calls refresh, and registers on the EventBus. connectAccount and connectDemo set
 * currentAccount and send an engine command. onEvent receives the engine's answers as GuiEvents,
 * saves the current account back and calls the listener. Each change saves the list and then
 * re-sorts it by reading it back from the store.
 */
package com.obvavex.bmb.engine.account;

import org.greenrobot.eventbus.Subscribe;
import android.content.Context;

import app.util.AppPreferences;
import app.util.JsonUtils;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.GuiEvent;
import com.obvavex.bmb.engine.model.Account;
import com.obvavex.bmb.engine.model.ActionPair;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.models.Accounts;
import com.obvavex.bmb.models.json.DialogGSON;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * Pseudo-database degli accessi e interfaccia
 */
public class AccountManager {

    /**
     * Created on the first call to getInstance.
     */
    private static AccountManager instance;

    private BmbEngine getEngine() {
        return BmbEngine.getExisting();
    }

    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    // Elenco dei campioni
    private Accounts accounts;

    // Persona correntemente loggata
    private Account currentAccount;

    private Context context;

    // Preferenze locali
    private AppPreferences store;

    private AccountListener listener;
    private boolean hasError;

    /**
     * Reads the list back from the store instead of sorting it in memory, so every method that
     * changes the list saves it first. A missing list or array becomes empty.
     */
    private void sortAccounts() {
        // Carica i dati locali di salvataggio
        accounts = store.getAccounts();
        if (accounts == null)
            accounts = new Accounts();
        // Riordina elementi
        if (accounts.accounts == null)
            accounts.accounts = new Account[0];
        Arrays.sort(accounts.accounts, new AccountComparator());
    }


    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public Accounts getAccounts() {
        return accounts;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Compares the auto-login key without regard to case; returns null when no account matches.
     */
    public Account findStoredAccount() {
        String key = store.getAccountAutoLogin();
        for (int i = 0; i < accounts.accounts.length; i++) {
            Account acc = accounts.accounts[i];
            if (acc.key.equalsIgnoreCase(key))
                return acc;
        }
        return null;
    }

    public String getCurrentName() {
        return currentAccount.name;
    }

    /**
     * Example: rcId "ABC.S2" with statusId "5" gives "rc/ABC/status/5/". Only .S1, .S2 and .S3
     * suffixes, in any case, are stripped. Without a current account both ids are empty.
     */
    public String buildStatusUrl() {
        String baseId, statusId;
        if (getCurrentAccount() != null) {
            baseId = getCurrentAccount().rcId;
            statusId = getCurrentAccount().roomId;
        } else {
            baseId = "";
            statusId = "";
        }
        // Math.max keeps short ids whole: for "AB" the suffix is "AB", of length 2, so nothing is
        // stripped.
        String suffix = baseId.substring(Math.max(0, baseId.length() - 3));
        if (suffix != null)
            if (suffix.length() >= 3)
                if (suffix.equalsIgnoreCase(".S1") || suffix.equalsIgnoreCase(".S2") || suffix.equalsIgnoreCase(".S3"))
                    baseId = baseId.substring(0, baseId.length() - 3);

        return "rc/" + baseId + "/status/" + statusId + "/";
    }

    /**
     * False when the list or its array is missing.
     */
    public boolean hasAccounts() {
        if (accounts != null)
            if (accounts.accounts != null)
                return accounts.accounts.length > 0;
        return false;
    }

    /**
     * Sends an interrupt command and leaves currentAccount as it is.
     */
    public void connect() {
        // Interruzione
        EngineCommand cmd = EngineCommand.createInterrupt();
        getEngine().sendCommand(cmd);
    }

    public void disconnect() {
        // Logout
        EngineCommand cmd = EngineCommand.createLogout();
        getEngine().sendCommand(cmd);
    }

    /**
     * init already calls this; EventBus rejects a second registration of the same subscriber.
     */
    public void register() {
        // Registra l'EventBus per gli eventi
        EventBus.getDefault().register(this);
    }

    /**
     * The context and store must be set before refresh, because refresh uses both.
     */
    public void init(Context context) {
        this.context = context;
        // Carica la cache dal salvataggio
        store = new AppPreferences(this.context);
        refresh();
        // Registra l'EventBus per gli eventi
        register();
    }

    /**
     * A dialog event sets hasError from the parsed dialog and reaches the listener only when
     * parsing gave a result. Ready and subscribe-topic events need currentAccount to be set by
     * connectAccount or connectDemo.
     */
    @Subscribe
    public void onEvent(GuiEvent evt) {
        if (evt.isDialog()) {
            // Messaggio dialog (null se nessuno)
            DialogGSON dlg = JsonUtils.fromJson(evt.text, DialogGSON.class);
            // Analisi flag errori (accezione admin)
            hasError = dlg != null && dlg.error;
            // Propaga
            if (listener != null && dlg != null) {
                listener.onResponse(dlg);
            }
        } else if (evt.isReady()) {
            // L'account corrente Ã¨ stato attivato
            Account acc = currentAccount;
            // Saving the current account back under its key keeps changes made to it and re-sorts
            // the list.
            updateAccount(acc.key, acc);
            // Propaga
            if (listener != null) {
                listener.onConnected();
            }
        } else if (evt.isSubscribeTopic()) {
            // Perdiamo l'account
            Account acc = currentAccount;
            updateAccount(acc.key, acc);
            // Propaga
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * currentAccount is set before the command goes out, so onEvent finds it when the answer
     * arrives.
     */
    public void connectAccount(Account account) {
        currentAccount = account;
        EngineCommand cmd = EngineCommand.createTestLogin(account.token);
        getEngine().sendCommand(cmd);
    }

    /**
     * Sends an auth command without a token.
     */
    public void connectDemo(Account account) {
        currentAccount = account;
        EngineCommand cmd = EngineCommand.createMakeAuth();
        getEngine().sendCommand(cmd);
    }

    /**
     * For a demo named "Home" this gives "demo#Home"; for domain "dom", rcId "R1" and roomId "5"
     * it gives "dom#R1-5". The result is only returned and is not stored in the account.
     */
    public String getAccountKey(Account account) {
        if (account.demo)
            return String.format("%s#%s", "demo", account.name);
        return String.format("%s#%s", account.domain, account.rcId + "-" + account.roomId);
    }

    /**
     * Sorts, saves the list back and sorts again; when Configuration.json gives a pair, the list
     * is set to empty before the save.
     */
    public void refresh() {
        // Ordina account
        sortAccounts();

        // Carica i dati d'esempio
        ActionPair pair = JsonUtils.readAssetJson(context, "Configuration.json", ActionPair.class);
        if (pair != null) {
            if (pair.second != null) {
            }
            if (pair.first != null) {
            }

            this.accounts.accounts = new Account[0];
        }
        // Salva i dati aggiornati
        store.saveAccounts(this.accounts);

        // Riordina elementi
        sortAccounts();
    }

    /**
     * The name is set on the currentAccount object even when no stored account has its key; in
     * that case only an error is logged.
     */
    public void renameAccount(String name) {
        currentAccount.name = name;
        // Cerca e sostituisce
        boolean update = false;
        for (int i = 0; i < accounts.accounts.length; i++)
            if (accounts.accounts[i].key.equalsIgnoreCase(currentAccount.key)) {
                accounts.accounts[i] = currentAccount;
                update = true;
                break;
            }
        if (update) {
            store.saveAccounts(accounts);
            sortAccounts();
        } else
            EngineLog.error("Settings: not update Room name");
    }

    /**
     * Every new account is named "---". The result is the slot it was appended to, for example 2
     * with two accounts stored; after sortAccounts it may sit somewhere else.
     */
    public int addAccount(Account a) {
        // Prova ad aggiungere la gente
        // -1 = esiste gia'
        // >=0 aggiunto
        int index = -1;

        if (accounts.haveKey(a.key))
            return index;
        a.name = "---";
        // The else branch always has a non-null, non-empty array, so there len is the old length
        // plus one.
        if (accounts.accounts == null || (accounts.accounts != null && accounts.accounts.length == 0)) {
            index = 0;
            accounts.accounts = new Account[1];
            accounts.accounts[0] = a;
        } else {
            int len;
            if (accounts.accounts == null) {
                len = 1;
            } else {
                len = accounts.accounts.length + 1;
            }
            Account[] newA = Arrays.copyOf(accounts.accounts, len);
            index = len - 1;
            newA[accounts.accounts.length] = a;
            accounts.accounts = newA;
        }

        // Salva i dati aggiornati e riordina
        if (index != -1) {
            store.saveAccounts(accounts);
            sortAccounts();
        }

        return index;
    }

    /**
     * Null-safe lookup that compares keys without regard to case.
     */
    public Account findAccount(String tagId) {
        if (accounts != null && accounts.accounts != null)
            for (Account a : accounts.accounts)
                if (a.key.equalsIgnoreCase(tagId))
                    return a;
        return null;
    }

    /**
     * The index is a position in the current sorted order: with three accounts, removing 1 keeps 0
     * and 2. Removing the auto-login account also turns off auto-login.
     */
    public void removeAccount(int index) {
        Account[] newA = new Account[accounts.accounts.length - 1];
        int newKey = 0;
        for (int oldKey = 0; oldKey < accounts.accounts.length; oldKey++)
            if (index != oldKey) {
                newA[newKey++] = accounts.accounts[oldKey];
            } else {
                String accountName = accounts.accounts[oldKey].key;
                if (store.isAutoLoginEnabled() && store.getAccountAutoLogin().equalsIgnoreCase(accountName)) {
                    // Non abilita l'accesso automatico
                    store.setAccountAutoLogin(null);
                    store.setAutoLoginEnabled(false);
                }
            }
        accounts.accounts = newA;
        // Salva i dati aggiornati e riordina
        store.saveAccounts(accounts);
        sortAccounts();
    }

    /**
     * Replaces the first account whose key matches in any case; when none matches, only an error
     * is logged.
     */
    public void updateAccount(String key, Account target) {
        // Cerca e sostituisce
        boolean update = false;
        for (int i = 0; i < accounts.accounts.length; i++)
            if (accounts.accounts[i].key.equalsIgnoreCase(key)) {
                accounts.accounts[i] = target;
                update = true;
                break;
            }
        if (update) {
            store.saveAccounts(accounts);
            sortAccounts();
        } else
            EngineLog.error("Settings: not update Account");
    }

    /**
     * onResponse gets each parsed dialog, onConnected follows a ready event, and onDisconnected
     * follows a subscribe-topic event.
     */
    public interface AccountListener {
        void onResponse(DialogGSON dlg);

        void onDisconnected();

        void onConnected();
    }

}

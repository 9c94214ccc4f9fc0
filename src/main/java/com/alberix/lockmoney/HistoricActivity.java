package com.alberix.lockmoney;

/**
 * The whole lock history: the borrow history screen fed with the lock history rows.
 */
public class HistoricActivity extends BorrowhistoricActivity {
    {
        url = www + "source/android/code/liste_historic_all.1.0.php?name=historic-all";
        loadpage = "HISTORIC-ALL";
    }
}

/*
 * Builds one shared list holding every table-describing Contract and gives that same list to each
 * caller. The first call to getListContract finds the static list empty and fills it under a lock
 * by constructing one instance of each contract in a fixed order. Every later call skips the fill
 * and returns the list already built. The list and the lock are the only state, and both are
 * static, so all callers on all threads share one list object.
 */
package com.fenlelio.ngemart.manager.constants.Config;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.manager.constants.AboutContract;
import com.fenlelio.ngemart.manager.constants.AnnouncementContract;
import com.fenlelio.ngemart.manager.constants.AreaContract;
import com.fenlelio.ngemart.manager.constants.BalanceContract;
import com.fenlelio.ngemart.manager.constants.BoxContract;
import com.fenlelio.ngemart.manager.constants.BoxSOStatusContract;
import com.fenlelio.ngemart.manager.constants.CartItemContract;
import com.fenlelio.ngemart.manager.constants.CategoryIconContract;
import com.fenlelio.ngemart.manager.constants.CheckoutContract;
import com.fenlelio.ngemart.manager.constants.CompatibleVersionContract;
import com.fenlelio.ngemart.manager.constants.CustomerAddressContract;
import com.fenlelio.ngemart.manager.constants.CustomerAddressPhotoDataContract;
import com.fenlelio.ngemart.manager.constants.CustomerContract;
import com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn.DcrCheckoutContract;
import com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn.DcrCustomerContract;
import com.fenlelio.ngemart.manager.constants.DeliveryOrderContract;
import com.fenlelio.ngemart.manager.constants.DeliveryOrderDetailContract;
import com.fenlelio.ngemart.manager.constants.DeliveryTrackingContract;
import com.fenlelio.ngemart.manager.constants.DelmanBoxStatusContract;
import com.fenlelio.ngemart.manager.constants.DelmanUserContract;
import com.fenlelio.ngemart.manager.constants.ExpenseDetailContract;
import com.fenlelio.ngemart.manager.constants.ExpenseMappingContract;
import com.fenlelio.ngemart.manager.constants.FavoriteContract;
import com.fenlelio.ngemart.manager.constants.InstalledAppsContract;
import com.fenlelio.ngemart.manager.constants.LastSyncTimeContract;
import com.fenlelio.ngemart.manager.constants.POItemChecklistContract;
import com.fenlelio.ngemart.manager.constants.PackingContract;
import com.fenlelio.ngemart.manager.constants.PackingOrderContract;
import com.fenlelio.ngemart.manager.constants.PackingOrderStateContract;
import com.fenlelio.ngemart.manager.constants.PackingProductContract;
import com.fenlelio.ngemart.manager.constants.PackingProductStateContract;
import com.fenlelio.ngemart.manager.constants.PreSealPhotoContract;
import com.fenlelio.ngemart.manager.constants.Price.ProductPriceItemDiscBonusContract;
import com.fenlelio.ngemart.manager.constants.Price.ProductPriceItemPricingContract;
import com.fenlelio.ngemart.manager.constants.Price.ProductPriceItemProductBonusContract;
import com.fenlelio.ngemart.manager.constants.PrincipalContract;
import com.fenlelio.ngemart.manager.constants.PrincipalCounterContract;
import com.fenlelio.ngemart.manager.constants.ProductCategoryContract;
import com.fenlelio.ngemart.manager.constants.ProductCategoryInfoContract;
import com.fenlelio.ngemart.manager.constants.ProductContract;
import com.fenlelio.ngemart.manager.constants.ProductIdListCallTimeContract;
import com.fenlelio.ngemart.manager.constants.ProductIdListContract;
import com.fenlelio.ngemart.manager.constants.ProductImageMediumContract;
import com.fenlelio.ngemart.manager.constants.ProductImageSmallContract;
import com.fenlelio.ngemart.manager.constants.ProductOfferingContract;
import com.fenlelio.ngemart.manager.constants.ProductPriceContract;
import com.fenlelio.ngemart.manager.constants.ProductPriceListContract;
import com.fenlelio.ngemart.manager.constants.ProductPriceNoDiscountContract;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderContract;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderEntryContract;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderEntryItemContract;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderItemContract;
import com.fenlelio.ngemart.manager.constants.PushNotificationContract;
import com.fenlelio.ngemart.manager.constants.PushOrderStatusContract;
import com.fenlelio.ngemart.manager.constants.PutAwayContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryBonusDetailContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryDetailContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryDetailFromSOContract;
import com.fenlelio.ngemart.manager.constants.ReceivingGoodsContract;
import com.fenlelio.ngemart.manager.constants.ReceivingGoodsItemContract;
import com.fenlelio.ngemart.manager.constants.ReferralContract;
import com.fenlelio.ngemart.manager.constants.SalesOrderContract;
import com.fenlelio.ngemart.manager.constants.SalesOrderDetailContract;
import com.fenlelio.ngemart.manager.constants.SearchHistoryContract;
import com.fenlelio.ngemart.manager.constants.StockSalesContract;
import com.fenlelio.ngemart.manager.constants.StockSalesItemContract;
import com.fenlelio.ngemart.manager.constants.SuggestionOrderContract;
import com.fenlelio.ngemart.manager.constants.SuggestionOrderItemContract;
import com.fenlelio.ngemart.manager.constants.SuppLocationSurveyContract;
import com.fenlelio.ngemart.manager.constants.SuppProductPriceContract;
import com.fenlelio.ngemart.manager.constants.ToDoContract;
import com.fenlelio.ngemart.manager.constants.TokenLocalContract;
import com.fenlelio.ngemart.manager.constants.UserAreaContract;
import com.fenlelio.ngemart.manager.constants.UserContract;
import com.fenlelio.ngemart.manager.constants.UserProfileContract;
import com.fenlelio.ngemart.manager.constants.agent.AgentProfileContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerImageContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerMapContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerTagImageContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerTagStatusContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerTaggingContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerVisitContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerVisitHistoryContract;
import com.fenlelio.ngemart.manager.constants.agent.EmployeeRouteAreaContract;
import com.fenlelio.ngemart.manager.constants.agent.ReasonContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so it acts as a registry: a new Contract subclass reaches callers of
 * getListContract only if a line constructing it is added to the fill below.
 */
public class ContractManager {
    /**
     * Private and static, so getListContract is its only writer; an empty list means the fill has
     * not run yet, and a non-empty one is returned as it stands.
     */
    private static List<Contract> contractList = new ArrayList<Contract>();
    /**
     * A dedicated private monitor for the fill, so no outside code can synchronize on the same
     * object and block or interleave with the first-call construction.
     */
    private static final Object lock = new Object();

    /**
     * Returns the shared list itself, not a copy, so an add or remove done by any caller changes
     * what every later caller sees. The declared Exception comes from the contract constructors;
     * for example, ConfigVolumeBoxContract's constructor declares throws Exception.
     */
    public static List<Contract> getListContract() throws Exception{
        // Holding the lock makes the check and the fill one step: if two threads call at the same
        // time on a fresh start, the second waits, then finds 87 entries and skips the fill, so no
        // contract is added twice this way.
        synchronized (lock) {
            // Tests emptiness rather than a separate flag, so a partly filled list also counts as
            // built. If a constructor below throws on, say, the tenth entry, the exception leaves
            // the method with nine entries in place, and every later call returns those nine
            // without trying again.
            if (contractList.size() == 0) {
                // Entries are appended in the order written and keep it, so UserContract sits at
                // index 0 and each following line takes the next index. Nothing checks for
                // duplicates, so writing a contract twice yields two entries.
                contractList.add(new UserContract());
                contractList.add(new PrincipalContract());
                contractList.add(new ProductContract());
                contractList.add(new PurchaseOrderContract());
                contractList.add(new PurchaseOrderItemContract());
                contractList.add(new BoxContract());
                contractList.add(new SalesOrderContract());
                contractList.add(new DeliveryTrackingContract());
                contractList.add(new ReceivingGoodsContract());
                contractList.add(new ReceivingGoodsItemContract());
                contractList.add(new CustomerContract());
                contractList.add(new PackingContract());
                contractList.add(new PackingOrderContract());
                contractList.add(new UserAreaContract());
                contractList.add(new SalesOrderDetailContract());
                contractList.add(new PushOrderStatusContract());
                contractList.add(new ProductImageSmallContract());
                contractList.add(new ProductImageMediumContract());
                contractList.add(new ProductIdListContract());
                contractList.add(new ProductPriceListContract());
                contractList.add(new ProductPriceContract());
                contractList.add(new BoxSOStatusContract());
                contractList.add(new AreaContract());
                contractList.add(new PushNotificationContract());
                contractList.add(new OrderHistoryContract());
                contractList.add(new OrderHistoryDetailContract());
                contractList.add(new PutAwayContract());
                contractList.add(new ProductCategoryInfoContract());
                contractList.add(new ProductCategoryContract());
                contractList.add(new ProductIdListCallTimeContract());
                contractList.add(new PackingProductContract());

                contractList.add(new TokenLocalContract());
                contractList.add(new DeliveryOrderContract());
                contractList.add(new DeliveryOrderDetailContract());
                contractList.add(new CartItemContract());
                contractList.add(new DelmanUserContract());
                contractList.add(new CustomerAddressContract());
                contractList.add(new BalanceContract());
                contractList.add(new CheckoutContract());
                contractList.add(new DelmanBoxStatusContract());
                contractList.add(new AboutContract());
                contractList.add(new PrincipalCounterContract());
                contractList.add(new SearchHistoryContract());
                contractList.add(new FavoriteContract());
                contractList.add(new DcrCheckoutContract());
                contractList.add(new DcrCustomerContract());
                contractList.add(new SuppProductPriceContract());
                contractList.add(new LastSyncTimeContract());
                contractList.add(new UserProfileContract());
                contractList.add(new ProductPriceNoDiscountContract());
                contractList.add(new PackingProductStateContract());
                contractList.add(new PackingOrderStateContract());
                contractList.add(new ToDoContract());
                contractList.add(new ExpenseDetailContract());
                contractList.add(new ExpenseMappingContract());
                // ConfigVolumeBoxContract is in this same package, which is why it has no import
                // line; it adds the ConfigVolumeBox table with columns id, volume, uomVolume and
                // updated, keyed on id.
                contractList.add(new ConfigVolumeBoxContract());
                contractList.add(new POItemChecklistContract());
                contractList.add(new CategoryIconContract());
                contractList.add(new ReferralContract());
                contractList.add(new SuppLocationSurveyContract());
                contractList.add(new CustomerAddressPhotoDataContract());
                contractList.add(new CompatibleVersionContract());
                contractList.add(new OrderHistoryDetailFromSOContract());
                contractList.add(new SuggestionOrderContract());
                contractList.add(new SuggestionOrderItemContract());
                contractList.add(new AnnouncementContract());
                contractList.add(new ProductOfferingContract());
                contractList.add(new ProductPriceItemDiscBonusContract());
                contractList.add(new ProductPriceItemPricingContract());
                contractList.add(new ProductPriceItemProductBonusContract());
                contractList.add(new InstalledAppsContract());
                contractList.add(new PurchaseOrderEntryContract());
                // PurchaseOrderEntryItemContract ends the general run at index 72, so everything
                // from UserContract through here makes 73 entries.
                contractList.add(new PurchaseOrderEntryItemContract());

                //Agent Contract
                contractList.add(new AgentProfileContract());
                // The ten agent-package contracts run from AgentProfileContract, on the line above
                // at index 73, through CustomerVisitHistoryContract at index 82, and all of them
                // come after every general contract.
                contractList.add(new CustomerImageContract());
                contractList.add(new CustomerTaggingContract());
                contractList.add(new CustomerTagImageContract());
                contractList.add(new CustomerTagStatusContract());
                contractList.add(new CustomerVisitContract());
                contractList.add(new EmployeeRouteAreaContract());
                contractList.add(new ReasonContract());
                contractList.add(new CustomerMapContract());
                contractList.add(new CustomerVisitHistoryContract());
                // PreSealPhotoContract and OrderHistoryBonusDetailContract come from the main and
                // Receipt packages even though they follow the agent block; placing them here only
                // sets their indexes to 83 and 84.
                contractList.add(new PreSealPhotoContract());
                contractList.add(new OrderHistoryBonusDetailContract());

                // The stock sales pair closes the list at indexes 85 and 86, for 87 entries in
                // all; a contract added after them would take index 87.
                contractList.add(new StockSalesContract());
                contractList.add(new StockSalesItemContract());
            }
        }
        // Returned outside the synchronized block, so the lock covers only the one-time fill;
        // reads and changes that callers make through this reference are not guarded by it.
        return contractList;
    }
}

/*
 * Caches product categories and their icon styling in the local database and refreshes them from
 * the server. The server fetch picks its endpoint by whether the active user is anonymous, stamps
 * each category with lastCall, saves it, and returns the list sorted by priority and then by id.
 * IsCategoryNeedsUpdate passes the newest lastCall to DateUtil.IsNeedUpdate.
 * GetProductCategoryIconById returns the local icon row unless it is missing or stale. In that
 * case it fetches the row, replaces null text fields with empty strings, and updates or inserts it
 * locally.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductCategoryContract;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ProductCategoryManager extends Manager {

    public ProductCategoryManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "ProductCategory", new UserContext(context), new ManagerSetup());
    }

    public void DeleteAll() throws Exception{
        // Removes every category row. Icon rows are kept.
        DbExecuteWrite((dbClient) -> dbClient.DeleteAll(ProductCategoryData.class));
    }

    public List<ProductCategoryData> getListCategoryDataFromServer() throws Exception {
        UserManager userManager = new UserManager(context);
        boolean isAnonymous = userManager.GetActiveUserIsAnonymous();

        String workplaceId = userManager.GetWorkPlaceId();

        String anonymousCustomerId = userManager.GetAnonymousCustomerId();

        List<ProductCategoryData> productCategoryDataList;
        // Anonymous users are queried by workplace id. Other users send the value from
        // GetAnonymousCustomerId as customerId, to a different endpoint.
        if (isAnonymous)
            productCategoryDataList = restClient.getList(ProductCategoryData[].class, "GetProductCategoryDataListPerWorkplaceByWorkplaceId?workplaceId=" + workplaceId);
        else
            productCategoryDataList = restClient.getList(ProductCategoryData[].class, "GetProductCategoryDataListPerWorkplace?customerId=" + anonymousCustomerId);

        // Saving sets lastCall on the same objects that are then sorted and returned.
        JustSaveProductCategory(productCategoryDataList);

        return sort(productCategoryDataList);
    }

    public boolean IsCategoryNeedsUpdate() throws Exception {

        ProductCategoryData productCategoryData = JustGetLatestCategoryData();
        // With no local categories, the method returns true so that a refresh is forced.
        if(productCategoryData==null){
            return true;
        }else
            return DateUtil.IsNeedUpdate(productCategoryData.lastCall);
    }

    private boolean IsCategoryIconNeedsUpdate(String productCategoryId) throws Exception {
        CategoryIconData categoryIconData = JustGetCategoryIconData(productCategoryId);

        if(categoryIconData==null){
            return true;
        }

        return DateUtil.IsNeedUpdate(categoryIconData.updated);
    }

    private CategoryIconData JustGetCategoryIconData(String categoryId) throws Exception {
        IDbExecuteRead<CategoryIconData> executeRead = (dbClient)-> dbClient.Find(CategoryIconData.class,categoryId);

        return DbExecuteRead(executeRead);
    }

    private ProductCategoryData JustGetLatestCategoryData() throws Exception {
        ProductCategoryContract contract=new ProductCategoryContract();
        // Taking the single row with the latest lastCall gives the time of the most recent save.
        String query="SELECT * FROM " + contract.getTableName() +" ORDER BY lastCall DESC LIMIT 1";

        IDbExecuteRead<List<ProductCategoryData>> action = (dbClient) -> dbClient.Query(ProductCategoryData.class, query);

        List<ProductCategoryData> productCategoryData = DbExecuteRead(action);

        // An empty table returns null, and the caller treats that as needing an update.
        if(!productCategoryData.isEmpty())
            return productCategoryData.get(0);
        else
            return null;
    }

    public List<ProductCategoryData> getCategoryDataListFromLocal() throws Exception {

        ProductCategoryContract contract = new ProductCategoryContract();
        String query = "SELECT * FROM " + contract.getTableName();

        IDbExecuteRead<List<ProductCategoryData>> action = (dbClient) -> dbClient.Query(ProductCategoryData.class, query);

        List<ProductCategoryData> list = DbExecuteRead(action);
        return sort(list);
    }

    public List<ProductCategoryData> sort(List<ProductCategoryData> ListData) throws Exception {
        // Sorts the list in place and returns the same list. Example: priorities 1, 1 and 2 with
        // ids B, A and C give A, B, C. A null categoryPriority or productCategoryId on the left
        // side of a comparison throws NullPointerException.
        Collections.sort(ListData, (o1, o2) -> {
            int result = o1.categoryPriority.compareTo(o2.categoryPriority);
            if(result==0){
                return o1.productCategoryId.compareTo(o2.productCategoryId);
            }else{
                return result;
            }
        });
        return ListData;
    }

    private void JustSaveProductCategory(List<ProductCategoryData> productCategoryDataList) throws Exception {
        // An empty list skips the write. Save never deletes, so categories the server no longer
        // returns stay in the local table.
        if(!productCategoryDataList.isEmpty()){
            IDbExecuteWrite action=(dbClient -> {
                for(ProductCategoryData productCategoryData:productCategoryDataList){
                    // Each category gets its own new Date, so the lastCall times within one batch
                    // can differ slightly.
                    productCategoryData.lastCall=(new Date());
                    dbClient.Save(productCategoryData);
                }
            });

            DbExecuteWrite(action);
        }

    }

    public CategoryIconData GetProductCategoryIconById(String productCategoryId)throws Exception{

        // Only null is rejected. An empty id goes on to the lookup.
        if(productCategoryId==null)
            throw new Exception("productCategoryId is null");

        if(IsCategoryIconNeedsUpdate(productCategoryId))
            return GetCategoryIconDataFromServer(productCategoryId);
        else
            return GetCategoryIconDataFromLocal(productCategoryId);
    }

    private CategoryIconData GetCategoryIconDataFromServer(String productCategoryId) throws Exception{
        // A null response is neither stamped nor saved, and null is returned to the caller.
        CategoryIconData categoryIconData = restClient.get(CategoryIconData.class,"GetProductCategoryIconById?productCategoryId=" + productCategoryId);

        if(categoryIconData!=null){
            categoryIconData.updated = new Date();
            // ValidateData changes the object in place and returns it.
            categoryIconData=ValidateData(categoryIconData);

            SaveCategoryIcon(categoryIconData);
        }
        return categoryIconData;
    }

    private CategoryIconData ValidateData(CategoryIconData categoryIconData) {

        categoryIconData.icon = categoryIconData.icon == null ? "" : categoryIconData.icon;
        categoryIconData.categoryImage = categoryIconData.categoryImage == null ? "" : categoryIconData.categoryImage;
        categoryIconData.categoryColor = categoryIconData.categoryColor == null ? "" : categoryIconData.categoryColor;
        categoryIconData.fontColor = categoryIconData.fontColor == null ? "" : categoryIconData.fontColor;

        return categoryIconData;
    }

    private void SaveCategoryIcon(CategoryIconData categoryIconData) throws Exception {
        IDbExecuteWrite action = (dbClient -> {
            // Update is used when a local row already exists for the category id, and Save is used
            // when none does.
            CategoryIconData localCategoryIconData = dbClient.Find(CategoryIconData.class,categoryIconData.productCategoryId);

            if(localCategoryIconData !=null){
                dbClient.Update(categoryIconData);
            }else {
                dbClient.Save(categoryIconData);
            }
        });

        DbExecuteWrite(action);
    }

    public CategoryIconData GetCategoryIconDataFromLocal(String productCategoryId) throws Exception {
        return DbExecuteRead((dbClient -> dbClient.Find(CategoryIconData.class, productCategoryId)));
    }
}

/*
 * Keeps one static, process-wide list of cart receivers and passes cart events to them.
 * Per-product events reach only the receivers whose GetProductId matches the given id, while the
 * no-argument notify reaches every non-null receiver. A receiver equal to one already in the list
 * is not added again, and only unregisterAll empties the list.
 */
package com.fenlelio.ngemart.shop.component;

import java.util.ArrayList;
import java.util.List;

public class CartListBroadcaster {

	public interface ICartReceiver{
		String GetProductId();
		void onReceive(String productid);
		void onReceiveAll();
		void onNotifyToDeleteAll(String productid);
	}

	private static List<ICartReceiver> listReceiver = new ArrayList<>();

	public static void registerReceiver(ICartReceiver receiver){
		boolean canregister = true;
		for(ICartReceiver r : listReceiver){
			if(r.equals(receiver)) {
				canregister = false;
				break;
			}
		}
		if( canregister )
			listReceiver.add(receiver);
	}
	public static void NotifyAllReceiver(String productID){
		for(ICartReceiver r : listReceiver){
			if(r != null && r.GetProductId().equals(productID))
				r.onReceive(productID);
		}
	}

	public static void NotifyAllReceiver(){
		for(ICartReceiver r : listReceiver){
			if(r != null )
				r.onReceiveAll();
		}
	}

	public static void NotifyAllCartDelete(List<String> productID){
		for (ICartReceiver r : listReceiver){
			if(r != null){
				// Each receiver is checked against every id in the list, so an id that appears
				// twice triggers onNotifyToDeleteAll twice.
				for(String pid : productID){
					if(r.GetProductId().equals(pid))
						r.onNotifyToDeleteAll(pid);
				}

			}
		}
	}
	public static void unregisterAll(){
		listReceiver.clear();
	}
}

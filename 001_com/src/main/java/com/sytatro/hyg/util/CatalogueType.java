/*
 * Defines the shop's product categories, each a small class that supplies a display name, a string
 * id and a drawable resource id through EnumInterface. values() builds the list of ten categories
 * in a fixed order, and valueOf(String) finds one by id by scanning that list. Only the classes
 * added in values() can be found by valueOf; the other classes here have to be created directly.
 * getCatalogueType() in each class returns the same string as getId().
 */
package com.sytatro.hyg.util;

import com.sytatro.hyg.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogueType {

	/**
	 * A new list with new instances is built on every call. A caller may reorder or change its
	 * copy without affecting later calls. The add order below is the order of the returned list.
	 */
	public static List<EnumInterface> values() {
		List<EnumInterface> list = new ArrayList<EnumInterface>();
		// The id of index is "qbhp", not "index", so a lookup must use "qbhp".
		list.add(new CatalogueType.index());
		list.add(new CatalogueType.ssnz());
		list.add(new CatalogueType.clnz());
		list.add(new CatalogueType.mrhf());
		list.add(new CatalogueType.xbps());
		list.add(new CatalogueType.fwms());
		list.add(new CatalogueType.myyp());
		list.add(new CatalogueType.jjbh());
		list.add(new CatalogueType.smjd());
		list.add(new CatalogueType.qt());
		return list;
	}

	/**
	 * Walks the list from values() and compares each id with equals. The first match is returned.
	 * If nothing matches, including when id is null, the result is null. For example,
	 * valueOf("clnz") returns a clnz instance (position 2), while valueOf("cp") returns null
	 * because cp is not in the list.
	 */
	public static EnumInterface valueOf(String id) {
		EnumInterface enum1;
		for (int i = 0; i < values().size(); i++) {
			enum1 = values().get(i);
			if (enum1.getId().equals(id))
				return enum1;
		}
		// Reached only when no id matched, so the caller must handle null.
		enum1 = null;
		return enum1;
	}

	public static class cp implements EnumInterface {
		@Override
		public String getName() {
			return "彩票";
		}

		@Override
		public String getId() {
			return "cp";
		}

		/**
		 * getCatalogueType is not part of EnumInterface, so it can only be called through the
		 * concrete class. Like every class here, it returns the id.
		 */
		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_cp;
		}
	}

	public static class cz implements EnumInterface {
		@Override
		public String getName() {
			return "充值";
		}

		@Override
		public String getId() {
			return "cz";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_cz;
		}
	}

	public static class nine implements EnumInterface {
		@Override
		public String getName() {
			return "9块邮";
		}

		@Override
		public String getId() {
			return "nine";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_9ky;
		}
	}

	public static class jfdh implements EnumInterface {
		@Override
		public String getName() {
			return "积分兑换";
		}

		@Override
		public String getId() {
			return "jfdh";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_jfdh;
		}
	}

	public static class ms implements EnumInterface {
		@Override
		public String getName() {
			return "整点抢";
		}

		@Override
		public String getId() {
			return "ms";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_zdq;
		}
	}

	public static class ppt implements EnumInterface {
		@Override
		public String getName() {
			return "品牌团";
		}

		@Override
		public String getId() {
			// The id differs from the class name. Lookups and comparisons must use "brand", not
			// "ppt".
			return "brand";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_ppt;
		}
	}

	public static class ssnz implements EnumInterface {
		@Override
		public String getName() {
			return "精品女装";
		}

		@Override
		public String getId() {
			return "ssnz";
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_jpnz;
		}

		public String getCatalogueType() {
			return getId();
		}
	}
	public static class clnz implements EnumInterface {
		@Override
		public String getName() {
			return "潮流男装";
		}

		@Override
		public String getId() {
			return "clnz";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.hyg_ico_clnz2;
		}
	}
	
	public static class mrhf implements EnumInterface {
		@Override
		public String getName() {
			return "美容护肤";
		}

		@Override
		public String getId() {
			return "mrhf";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.hyg_ico_mrhf2;
		}
	}
	
	public static class xbps implements EnumInterface {
		@Override
		public String getName() {
			return "鞋包配饰";
		}

		@Override
		public String getId() {
			return "xbps";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.hyg_ico_xbps2;
		}
	}
	
	public static class fwms implements EnumInterface {
		@Override
		public String getName() {
			return "风味美食";
		}

		@Override
		public String getId() {
			return "fwms";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.hyg_ico_fwsp;
		}
	}
	
	public static class myyp implements EnumInterface {
		@Override
		public String getName() {
			return "母婴用品";
		}

		@Override
		public String getId() {
			return "myyp";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.hyg_ico_myyp2;
		}
	}
	
	
	public static class jjbh implements EnumInterface {
		@Override
		public String getName() {
			return "家居百货";
		}

		@Override
		public String getId() {
			return "jjbh";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_jubh;
		}
	}
	
	public static class smjd implements EnumInterface {
		@Override
		public String getName() {
			return "数码家电";
		}

		@Override
		public String getId() {
			return "smjd";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.hyg_ico_smjd;
		}
	}
	
	public static class qt implements EnumInterface {
		@Override
		public String getName() {
			return "其他品类";
		}

		@Override
		public String getId() {
			return "qt";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_qt2;
		}
	}
	
	/**
	 * Listed first in values(). Its name stands for all items rather than a single category.
	 */
	public static class index implements EnumInterface {
		@Override
		public String getName() {
			return "全部惠品";
		}

		@Override
		public String getId() {
			return "qbhp";
		}

		public String getCatalogueType() {
			return getId();
		}

		@Override
		public int getImgId() {
			return R.drawable.ico_qbhp;
		}
	}
	

}

/*
 * A serializable record of one goods line whose string fields are set by the caller, with two
 * lists of the same Attribute type. Each Attribute holds its own list of SubAttribute options,
 * giving a two-level tree of groups and then options. No field is computed here; prices, totals
 * and counts come in as strings and are returned as given.
 */
package com.obbero.hanneng.view.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车/订单中的一件商品。attrs 是商品的全部属性组(含可选项)，attr 是已选的属性。
 */
public class ProduceBean implements Serializable {
	private String id, user_id, goods_id, goods_number, goods_price, total_price, name, pic, status, reason;
	/**
	 * Both lists use Attribute, so code reading the chosen entries walks the same
	 * group-then-options shape as the full list.
	 */
	private List<Attribute> attrs;
	private List<Attribute> attr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<Attribute> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<Attribute> attrs) {
		this.attrs = attrs;
	}

	public List<Attribute> getAttr() {
		return attr;
	}

	public void setAttr(List<Attribute> attr) {
		this.attr = attr;
	}

	/**
	 * 属性组，attrs 是组内的选项
	 */
	public class Attribute implements Serializable {
		/**
		 * Attribute is an inner class, not a static one, so each instance needs an enclosing
		 * ProduceBean, as in bean.new Attribute(), and holds a reference to it.
		 */
		private String id, goods_id, pid, name;
		/**
		 * The options of this group; null until setAttrs is called.
		 */
		private List<SubAttribute> attrs;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<SubAttribute> getAttrs() {
			return attrs;
		}

		public void setAttrs(List<SubAttribute> attrs) {
			this.attrs = attrs;
		}

		/**
		 * 属性选项
		 */
		public class SubAttribute implements Serializable {
			/**
			 * SubAttribute sits inside Attribute the same way, so creating one needs an Attribute
			 * instance. It has the same four string fields but no further nesting.
			 */
			private String id, goods_id, pid, name;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getGoods_id() {
				return goods_id;
			}

			public void setGoods_id(String goods_id) {
				this.goods_id = goods_id;
			}

			public String getPid() {
				return pid;
			}

			public void setPid(String pid) {
				this.pid = pid;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}
	}
}

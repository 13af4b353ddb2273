package com.galroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A product or service. The list parsers in DataConvert build it through the constructors; the
 * detail page reads it with Gson from the "result" object of /commodity/common/detail, so the
 * field names are the JSON keys (the same keys DataConvert reads for /client/analysis/recommend):
 *   id, name, title, imgUrl, price, salePrice, collectCount, commentCount,
 *   outsideUrl, qrCodeUrl, wapUrl, wapDetUrl (picture-and-text page), wapParUrl (parameters page),
 *   tags (text), tagName (the product's kind),
 *   productImgList     [ {id, imgUrl} ]                       ProductImgData
 *   productTypeList    [ {name, iconUrl} ]                    ProductTypeInfo (the specs)
 *   promotionsList     [ {id, type (number), typeName, title, content} ]   ProductActInfo
 *   couponListResponse [ Coupons fields: id, title, feeValue, startTime, endTime, type,
 *                        sourceName, canTake, ... ]           Coupons
 * Missing keys keep "" or an empty list. Prices are decimal texts such as "99.50".
 */
public class ProductInfo implements Parcelable {
	private String id = "";
	private String name = "";
	private String title = "";
	private String imgUrl = "";
	private String price = "";
	private String salePrice = "";
	private String collectCount = "";
	private String commentCount = "";
	private String outsideUrl = "";
	private String qrCodeUrl = "";
	private String wapUrl = "";
	private String wapDetUrl = "";
	private String wapParUrl = "";
	private String tags = "";
	private String tagName = "";
	private ArrayList<ProductImgData> productImgList = new ArrayList<ProductImgData>();
	private ArrayList<ProductTypeInfo> productTypeList = new ArrayList<ProductTypeInfo>();
	private ArrayList<ProductActInfo> promotionsList = new ArrayList<ProductActInfo>();
	private ArrayList<Coupons> couponListResponse = new ArrayList<Coupons>();
	// not in the JSON
	private transient boolean hui = false;
	private transient boolean quan = false;
	private transient String href = "";
	public transient String strPointNum = "";

	private ProductInfo() {
	}

	/**
	 * Product and service lists. The product/service flag, the points texts, the spec, the
	 * favorite flag and the first count are not shown by any screen.
	 */
	public ProductInfo(boolean bProduct, String id, String name, String price, String favNum,
			String imgUrl, String jifen, String standard, boolean bFav, String desc,
			String count, String href, String commentNum) {
		this(bProduct, id, name, price, imgUrl, "");
		this.collectCount = favNum;
		this.href = href;
		this.commentCount = commentNum;
	}

	/** Recommended products: hui and quan mark promotions and coupons. */
	public ProductInfo(String id, String name, String imgUrl, String price, String salePrice,
			boolean hui, boolean quan, String favNum, String score) {
		this.id = id;
		this.name = name;
		this.title = name;
		this.imgUrl = imgUrl;
		this.price = price;
		this.salePrice = salePrice;
		this.hui = hui;
		this.quan = quan;
		this.collectCount = favNum;
	}

	/** Followed services; wapUrl is the detail page. */
	public ProductInfo(boolean bProduct, String id, String name, String price, String imgUrl,
			String wapUrl) {
		this.id = id;
		this.name = name;
		this.title = name;
		this.price = price;
		this.imgUrl = imgUrl;
		this.wapUrl = wapUrl;
	}

	/** Only the WAP page is kept; the collect flag and share texts are not shown here. */
	public void setExtInfo(String wapUrl, String collectFlag, String shareTitle,
			String shareContent, String shareImgUrl, String shareUrl) {
		this.wapUrl = wapUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getpricePart1() {
		return pricePart(price, 0);
	}

	public String getpricePart2() {
		return pricePart(price, 1);
	}

	public String getSale_price() {
		return salePrice;
	}

	public String getSale_pricePart1() {
		return pricePart(salePrice, 0);
	}

	public String getSale_pricePart2() {
		return pricePart(salePrice, 1);
	}

	/** Part 0 is the text before the first ".", part 1 the text after it ("" without a "."). */
	private static String pricePart(String strPrice, int n) {
		int i = strPrice.indexOf('.');
		if (i < 0) {
			return n == 0 ? strPrice : "";
		}
		return n == 0 ? strPrice.substring(0, i) : strPrice.substring(i + 1);
	}

	public String getFavNum() {
		return collectCount;
	}

	public String getCommentNum() {
		return commentCount;
	}

	public String getHref() {
		return href;
	}

	public boolean isHui() {
		return hui;
	}

	public boolean isQuan() {
		return quan;
	}

	public String getOutsideUrl() {
		return outsideUrl;
	}

	public void setOutsideUrl(String outsideUrl) {
		this.outsideUrl = outsideUrl;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getWapDetUrl() {
		return wapDetUrl;
	}

	public String getWapParUrl() {
		return wapParUrl;
	}

	public String getTags() {
		return tags;
	}

	public String getTagName() {
		return tagName;
	}

	public List<ProductImgData> getProductImgList() {
		return productImgList;
	}

	public List<ProductTypeInfo> getProductTypeList() {
		return productTypeList;
	}

	public List<ProductActInfo> getPromotionsList() {
		return promotionsList;
	}

	public List<Coupons> getCouponListResponse() {
		return couponListResponse;
	}

	public boolean bHasCoupon() {
		return couponListResponse != null && couponListResponse.size() > 0;
	}

	public boolean bHasHuodong() {
		return promotionsList != null && promotionsList.size() > 0;
	}

	/** The promotion kinds, each once, joined by spaces. */
	public String getHuodongString() {
		List<String> names = new ArrayList<String>();
		if (promotionsList != null) {
			for (ProductActInfo act : promotionsList) {
				if (!names.contains(act.getTypeName())) {
					names.add(act.getTypeName());
				}
			}
		}
		return android.text.TextUtils.join(" ", names);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] texts = { id, name, title, imgUrl, price, salePrice, collectCount, commentCount,
				outsideUrl, qrCodeUrl, wapUrl, wapDetUrl, wapParUrl, tags, tagName, href, strPointNum,
				String.valueOf(hui), String.valueOf(quan) };
		dest.writeStringArray(texts);
		dest.writeSerializable(productImgList);
		dest.writeSerializable(productTypeList);
		dest.writeSerializable(promotionsList);
		dest.writeTypedList(couponListResponse);
	}

	/** Reads in the order writeToParcel writes. */
	@SuppressWarnings("unchecked")
	private ProductInfo(Parcel source) {
		String[] texts = source.createStringArray();
		id = texts[0];
		name = texts[1];
		title = texts[2];
		imgUrl = texts[3];
		price = texts[4];
		salePrice = texts[5];
		collectCount = texts[6];
		commentCount = texts[7];
		outsideUrl = texts[8];
		qrCodeUrl = texts[9];
		wapUrl = texts[10];
		wapDetUrl = texts[11];
		wapParUrl = texts[12];
		tags = texts[13];
		tagName = texts[14];
		href = texts[15];
		strPointNum = texts[16];
		hui = Boolean.parseBoolean(texts[17]);
		quan = Boolean.parseBoolean(texts[18]);
		productImgList = (ArrayList<ProductImgData>) source.readSerializable();
		productTypeList = (ArrayList<ProductTypeInfo>) source.readSerializable();
		promotionsList = (ArrayList<ProductActInfo>) source.readSerializable();
		couponListResponse = source.createTypedArrayList(Coupons.CREATOR);
	}

	public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
		@Override
		public ProductInfo createFromParcel(Parcel source) {
			return new ProductInfo(source);
		}

		@Override
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};
}

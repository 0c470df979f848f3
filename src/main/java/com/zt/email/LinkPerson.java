/*
 * Lets the user tick contacts from a directory and hands the chosen names and mail ids back to the
 * calling activity. onCreate opens MyPersonDB and initData reads the cached contacts from it. If
 * the table is empty, getPerson posts to the directory service, refills the table from the reply
 * and calls initData again. Loaded contacts are kept in sortDataList and copied into
 * filterDateList, which is given index letters, sorted with PinyinComparator and shown through
 * SchoolFriendMemberListAdapter; the search box and the side bar narrow or scroll that list.
 * Submit reads the adapter's static isSelected map by row position and returns comma-joined names
 * and mail ids with result code 40.
 */
package com.zt.email;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MyPersonDB;
import com.zt.email.linkperson.CharacterParser;
import com.zt.email.linkperson.PersonDto;
import com.zt.email.linkperson.PinyinComparator;
import com.zt.email.linkperson.SchoolFriendMemberListAdapter;
import com.zt.email.linkperson.SideBar;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 添加联系人页面
 * 
 */
public class LinkPerson extends Activity implements SideBar.OnTouchingLetterChangedListener, TextWatcher{
	private SideBar mSideBar;
	private ListView mListView;
	private TextView mDialog;  
	private EditText mSearchInput;
	private SchoolFriendMemberListAdapter mAdapter;
	private CharacterParser characterParser;  
	private PinyinComparator pinyinComparator;  
	private ImageView iv_canle;
	private TextView iv_submit;
	/**
	 * Every contact loaded from the database; each search starts again from this list.
	 */
	private List<PersonDto> sortDataList = new ArrayList<PersonDto>();  
	/**
	 * The list on screen; the adapter's selection map is keyed by positions in this list.
	 */
	private List<PersonDto> filterDateList = new ArrayList<PersonDto>();  
	 /**
	  * Checked contacts gathered on submit, each a map with "name" and "mailId" entries.
	  */
	 private List<Map<String,String>> select_list = new ArrayList<Map<String,String>>();
	/**
	 * Built up on submit with a comma after each entry; the last comma is removed before the value
	 * is returned.
	 */
	private String name = "";
	private String mailId = "";
	private  Map<String,String> select_map;
	private MyPersonDB mypersonDB;
	
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	
	private String person_url;
	/**
	 * Decoded "data" array of the directory reply; each entry is read for dirId, name, mailId and
	 * pName.
	 */
	private List<Map<String, Object>> person_list = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_linkperson);
		
		mListView = (ListView) findViewById(R.id.school_friend_member);
		mSideBar = (SideBar) findViewById(R.id.school_friend_sidrbar);
		mDialog = (TextView) findViewById(R.id.school_friend_dialog); 
		iv_canle = (ImageView) findViewById(R.id.linkperson_cancle);
		iv_submit = (TextView) findViewById(R.id.linkperson_submit);
		mSearchInput = (EditText) findViewById(R.id.school_friend_member_search_input); 
		
		/** 获取联系人信息接口地址*/
		person_url = Constants.url_basic+"/mobileService/directory/findDirectory.do";
		// Queue for getPerson; its request is kept in stringRequest so onDestroy can cancel it.
		mQueue = Volley.newRequestQueue(LinkPerson.this);
		
		mSideBar.setTextView(mDialog);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mypersonDB = new MyPersonDB(LinkPerson.this);
		// The database stays open until onDestroy, because initData and the response handler of
		// getPerson both use it.
		mypersonDB.open();
		//加载数据
		initData();
		
		//取消
		iv_canle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		//添加联系人
		iv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no contacts loaded, the screen closes without setting a result.
				if (filterDateList.size()>0) {
					for (int i = 0; i < filterDateList.size(); i++) {
						// isSelected is keyed by list position, so index i here means the i-th row
						// of filterDateList as currently shown.
						if (SchoolFriendMemberListAdapter.isSelected.get(i)) {
							select_map = new HashMap<String, String>();
							select_map.put("name", filterDateList.get(i).getName());
							select_map.put("mailId", filterDateList.get(i).getMailId());
							select_list.add(select_map);
						}
					}
					
					for (int i = 0; i < select_list.size(); i++) {
						name += select_list.get(i).get("name")+",";
						mailId += select_list.get(i).get("mailId")+",";
					}
					
					// mailId is still empty here only when no row was checked; the caller then
					// gets result 40 with empty extras.
					if ("".equals(mailId)) {
						Intent intent = new Intent();
						intent.putExtra("name", "");
						intent.putExtra("mailId", "");
						setResult(40, intent);
						finish();
					}else {
						Intent intent = new Intent();
						// Drops the trailing comma, e.g. "1,2," becomes "1,2".
						intent.putExtra("mailId", mailId.substring(0, mailId.length()-1));
						intent.putExtra("name", name.substring(0, name.length()-1));
						setResult(40, intent);
						finish();
					}
					
				}else {
					finish();
				}
			}
		});
		
		//点击列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
				// The adapter stores a ViewHolder as each row's tag; toggling its checkbox and
				// saving the new state under the clicked position keeps the selection map in step
				// with the screen.
				SchoolFriendMemberListAdapter.ViewHolder holder = (SchoolFriendMemberListAdapter.ViewHolder) arg1.getTag();  
			 				//改变CheckBox的状态  
				holder.cb.toggle();  
			 				//将CheckBox的选中状况记录下来  
				 SchoolFriendMemberListAdapter.getIsSelected().put(location, holder.cb.isChecked());
			 				
			}
			 
		});
	}
	/**
	 * Reads cursor columns 0 to 3 as dirId, name, mailId and sort letters. When the table has no
	 * rows it starts getPerson instead, and that request's handler calls initData again after
	 * inserting the rows.
	 */
	private void initData() {
		 characterParser = CharacterParser.getInstance(); 
         pinyinComparator = new PinyinComparator(); 
		Cursor c = mypersonDB.getAll();
		if (c.getCount()>0) {
			 //Display all the names
	        c.moveToFirst();
	        for(int i = 0; i<c.getCount();i++){
	        	PersonDto cuser = new PersonDto();
				cuser.setDirId(c.getString(0));
				cuser.setName( c.getString(1));
				cuser.setMailId(c.getString(2));
				// This stored value is replaced by fillData below, which works out the index
				// letter again from the name.
				cuser.setSortLetters( c.getString(3));
				sortDataList.add(cuser);
	            c.moveToNext();
	        }
			filterDateList.clear();
			filterDateList.addAll(sortDataList);
			// Both lists hold the same PersonDto objects, so the letters set here also show up in
			// sortDataList.
			fillData(filterDateList); 
			// 根据a-z进行排序源数据  
			   Collections.sort(filterDateList, pinyinComparator);  
			mAdapter = new SchoolFriendMemberListAdapter(LinkPerson.this,filterDateList);
			mListView.setAdapter(mAdapter);
			// The text watcher is added only after mAdapter is set, so filterData always has an
			// adapter to update.
			mSearchInput.addTextChangedListener(this);
		}else {
			//发送联系人请求
			getPerson();
		}
		
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Position stays 0 while there is no adapter; if the adapter returns -1 for the letter,
		// the list is not scrolled.
		int position = 0;
		if(mAdapter != null){
			position = mAdapter.getPositionForSection(s.charAt(0));
		}
		if(position != -1){
			mListView.setSelection(position);
		}
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change starts again from the full list, so deleting characters widens the results
		// again.
		filterDateList.clear();
		filterDateList.addAll(sortDataList);
		filterData(s.toString(), filterDateList);
	
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	/**
	  * 根据输入框中的值来过滤数据并更新ListView
	  *
	  * @param filterStr
	  */
	  private void filterData(String filterStr,List<PersonDto> list) {
		  // A contact matches when the query appears in its name or sort letters, or when the
		  // name's pinyin begins with it; the result is sorted and passed to the adapter.
		  filterDateList = new ArrayList<PersonDto>();  
	  
	  if (TextUtils.isEmpty(filterStr)) {
		  // An empty query shows the full copy that onTextChanged passed in.
		  filterDateList = list;
	  } else {
		  filterDateList.clear();
		  for (PersonDto sortModel : list) {
			  String name = sortModel.getName();
			  String suoxie = sortModel.getSortLetters();
			  
			  // All three tests are case-sensitive; e.g. the query "zh" matches a name whose
			  // pinyin starts with "zh" even though the name itself does not contain those
			  // letters.
			  if (name.indexOf(filterStr) != -1 || (suoxie.indexOf(filterStr)!=-1 ) || characterParser.getSelling(name).startsWith(filterStr)) {
				  filterDateList.add(sortModel);
			  }
			  
		  }
	  }
	  
	  //根据a-z进行排序  
	  Collections.sort(filterDateList, pinyinComparator);
	  mAdapter.updateListView(filterDateList);
	  }
	  
	private void fillData(List<PersonDto> list) {  
	    for(PersonDto  cUserInfoDto: list){
	        if ((cUserInfoDto!=null) && (null != cUserInfoDto.getName())) {  
	            // Index letter is the first pinyin character upper-cased when it is A to Z,
	            // otherwise "#"; e.g. pinyin "wang" gives "W".
	            String pinyin = characterParser.getSelling(cUserInfoDto.getName()); 
	            String suoxie = CharacterParser.getFirstSpell(cUserInfoDto.getName());
	            cUserInfoDto.setSortLetters(suoxie);
	            String sortString = pinyin.substring(0, 1).toUpperCase();  
	            // 正则表达式，判断首字母是否是英文字母  
	            if (sortString.matches("[A-Z]")) {  
	            	cUserInfoDto.setSortLetters( sortString);  
	            } else {  
	            	cUserInfoDto.setSortLetters("#");  
	            }
	        }
	        
	        }  
	      
	    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (stringRequest != null) {
			stringRequest.cancel();// 未返回的联系人请求不再写入已关闭的数据库
		}
		mypersonDB.close();
		 
	}
	/**
	 * 发送获取联系人信息请求
	 */
	 private void getPerson() {
		
	     // Posts clientType and appkey with empty user name and password; errors are ignored, so
	     // the list stays empty when the call fails.
	     stringRequest = new StringRequest(Request.Method.POST, person_url,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                        try {
	                            Map<String, Object> map = GjsonUtil.toMap(response);
	                            String result = map.get("result").toString();
	                            if (result != null && "success".equals(result)) {
	                                String str = map.get("data").toString();
	                                person_list = GjsonUtil.json2List(str);
	                                // The table is cleared before inserting so it holds only this
	                                // reply; if the reply's list is empty the table stays empty
	                                // and initData is not called again.
	                                mypersonDB.delete_all();
	                                //添加数据
	                            	if (person_list.size()>0) {
	            						for (int i = 0; i < person_list.size(); i++) {
	            							// toString is called on each of the four values, so
	            							// every entry must carry dirId, name, mailId and
	            							// pName.
	            							String dirId = person_list.get(i).get("dirId").toString();
	            							String name = person_list.get(i).get("name").toString();
	            							String mailid = person_list.get(i).get("mailId").toString();
	            							String pname = person_list.get(i).get("pName").toString();
	            							mypersonDB.insert(dirId, name, mailid, pname);
	            						}
	            						initData();
	            					}
	                               
	                            }
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                   
	                    }
	                }) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("clientType", "Android");
                    map.put("appkey", "YOUR_APP_KEY");
                    map.put("userName", "");
                    map.put("userPwd", "");
                    
                    return map;
                   
	               
	            }

	            @SuppressWarnings("deprecation")
				@Override
	            public RetryPolicy getRetryPolicy() {
	                // Timeout of 7000 ms with one retry; a multiplier of 1.0 keeps the retry's
	                // timeout at 7000 ms.
	                return new DefaultRetryPolicy(7000, 1, 1.0f);
	            }

	        };
	        mQueue.add(stringRequest);
	    }
	 
}

/*
 * Shows the entries read from listktt.txt in a list whose rows can be deleted or edited, lets the
 * user add new ones, and writes the whole list back on save. The adapter reports a delete by
 * sending deleteHandler a message whose arg1 is the row position. Edits and additions go through
 * KinhTuyenTrucUpdateDetailActivity, which hands back the old and new entry under the extras
 * "kttold" and "kttnew".
 */
package com.galridor.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galverix.altitude.R;
import com.galridor.model.Constants;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.util.List;

public class KinhTuyenTrucUpdateActivity extends ListActivity {
	Button saveButton;
	KinhTuyenTrucAdapter listAdapter = null;
	List<KinhTuyenTrucDTO> listItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinh_tuyen_truc_update);

		saveButton = (Button) findViewById(R.id.saveKtt);
		// Starts disabled; only a delete, a replaced entry or the add button enable it, and a
		// successful save disables it again.
		saveButton.setEnabled(false);
		
		listItems = FileUtil
				.getListKTTFromFile(Environment.getExternalStorageDirectory().getPath() + getString(R.string.main_dir)
						+ File.separator + "listktt.txt", this);

		createListViewKtt();
	}

	/**
	 * removes an item from the list when the adapter sends a delete message
	 */
	private Handler deleteHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// arg1 carries the row position chosen in the adapter.
			removeFileFromList(msg.arg1);
			return true;
		}
	});

	public void removeFileFromList(int position) {
		KinhTuyenTrucDTO ktt = listItems.get(position);
		// The entry is looked up by position, removed by reference from listItems and from the
		// adapter, and the adapter is then attached to the list again.
		listItems.remove(ktt);
		listAdapter.remove(ktt);
		setListAdapter(listAdapter);
		saveButton.setEnabled(true);
	}

	public void createListViewKtt() {
		listAdapter = new KinhTuyenTrucAdapter(this, R.layout.point_item, listItems, deleteHandler);
		setListAdapter(listAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case Constants.REQUEST_CODE_KINHTUYEN_TRUC_DETAIL:
				// Any failure while reading or applying the returned entries is ignored, and the
				// list stays as it was.
				try {
					KinhTuyenTrucDTO oldKttDTO = (KinhTuyenTrucDTO) data.getSerializableExtra("kttold");
					KinhTuyenTrucDTO newKttDTO = (KinhTuyenTrucDTO) data.getSerializableExtra("kttnew");

					replaceOldItem(oldKttDTO, newKttDTO);
				} catch (Exception e) {
				}
				System.out.println(1);
				break;
			}
			break;
		case RESULT_CANCELED:
			if (requestCode == 1002) {
				System.out.println(2);
			}
			break;
		}
	}

	private void replaceOldItem(KinhTuyenTrucDTO oldKttDTO, KinhTuyenTrucDTO newKttDTO) {
		// Matches on both country and province name; only the first match is replaced, at the same
		// position, so its row keeps its place.
		for (int position = 0; position < listItems.size(); position++) {
			KinhTuyenTrucDTO ktt = listItems.get(position);
			if (ktt.getNationalName().equals(oldKttDTO.getNationalName())
					&& ktt.getProvinceName().equals(oldKttDTO.getProvinceName())) {
				listItems.remove(ktt);
				listItems.add(position, newKttDTO);
				createListViewKtt();

				saveButton.setEnabled(true);
				break;
			}
		}
		// an empty old item means a newly added entry
		if ("".equals(oldKttDTO.getNationalName()) && "".equals(oldKttDTO.getProvinceName())) {
			// Appended at the end, so a list of 5 entries gets the new one at position 5.
			listItems.add(newKttDTO);
			createListViewKtt();
		}
	}

	public void addPointToListbyUser(View v) {
		Intent intent = new Intent(this, KinhTuyenTrucUpdateDetailActivity.class);
		// An entry with empty country and province names and a zero angle marks the request as an
		// addition for replaceOldItem.
		intent.putExtra("kttold", new KinhTuyenTrucDTO("", "", 0,0,0));
		startActivityForResult(intent, Constants.REQUEST_CODE_KINHTUYEN_TRUC_DETAIL);
		
		saveButton.setEnabled(true); 
	}
	
	public void handleSave(View v){
		try {
			// The old file is deleted first, so saving an empty list leaves no file and shows no
			// toast.
			FileUtil.deleteFile("listktt.txt", this);
			if (listItems!=null && listItems.size()>0){
				FileUtil.exportListKttToFile("listktt.txt", this, listItems);
				Toast.makeText(getApplicationContext(), getString(R.string.smsOkSaving), Toast.LENGTH_SHORT).show();
				saveButton.setEnabled(false);
			}
		} catch (Exception e) {
			// Any failure while deleting or writing shows the error toast and leaves the save
			// button as it was.
			Toast.makeText(getApplicationContext(), getString(R.string.smsErrorSaving), Toast.LENGTH_SHORT).show();
		}
	}
}

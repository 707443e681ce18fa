/*
 * Shows a form for recommending a business, with text fields for its name, address, a contact name
 * and a telephone number, plus two image views and a submit button. `onCreateView` inflates the
 * layout and binds the views, and only the submit button gets a click listener. `submit` reads the
 * four text fields in turn and stops at the first empty one with a toast.
 */
package com.dradalia.fragments.recommendbusiness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradalia.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class PutRecomFragment extends Fragment implements View.OnClickListener {
    /**
     * Fields are assigned in `initView`, once `onCreateView` has inflated the layout.
     */
    private EditText bussinessname;
    private EditText bussinessadd;
    private EditText name;
    private EditText telephone;
    private ImageView addbussLicence;
    private ImageView addbussphoto;
    private Button submit_btn;

    public PutRecomFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_put_recom, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bussinessname = (EditText) view.findViewById(R.id.bussinessname);
        bussinessadd = (EditText) view.findViewById(R.id.bussinessadd);
        name = (EditText) view.findViewById(R.id.name);
        telephone = (EditText) view.findViewById(R.id.telephone);
        addbussLicence = (ImageView) view.findViewById(R.id.addbussLicence);
        addbussphoto = (ImageView) view.findViewById(R.id.addbussphoto);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);

        // The two image views are bound but given no click listener here.
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit case currently does nothing when the button is tapped.
            case R.id.submit_btn:
                //提交

                break;
        }
    }

    private void submit(){
        // Each value is trimmed before the emptiness test, so a field holding only spaces counts
        // as empty.
        String bussinessnameString = bussinessname.getText().toString().trim();
        if(TextUtils.isEmpty(bussinessnameString)){
            Toast.makeText(getContext(), "bussinessnameString不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String bussinessaddString = bussinessadd.getText().toString().trim();
        if(TextUtils.isEmpty(bussinessaddString)){
            Toast.makeText(getContext(), "bussinessaddString不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String nameString = name.getText().toString().trim();
        if(TextUtils.isEmpty(nameString)){
            Toast.makeText(getContext(), "nameString不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The telephone is only checked for being non-empty; its format is not checked here.
        String telephoneString = telephone.getText().toString().trim();
        if(TextUtils.isEmpty(telephoneString)){
            Toast.makeText(getContext(), "telephoneString不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }

    }
}

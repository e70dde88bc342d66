/*
 * Holds the bank form's twelve views as public final fields, which the implementing subclass
 * passes to the constructor in the declared order; each is assigned once, and parameters and
 * arguments are matched by position, so they must stay in step.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import android.widget.TextView;

/**
 * Binding for settings_fragment_edit_salary_account_bank.xml, in the generator's abstract form (part pay): written from the fields its screen reads
 */
public abstract class SettingsFragmentEditSalaryAccountBankBinding extends ViewDataBinding {

  /**
   * The implementing class fills these twelve fields from its slots 1 to 12, in this same order.
   */
  public final LinearLayout agreementLayout;
  public final NoShadowButton btnSubmit;
  public final LinearLayout companyOptionLayout;
  public final EditText etBankAddress;
  public final EditText etBankNo;
  public final EditText etIdentity;
  public final EditText etRealName;
  public final GridView gvPhotos;
  public final TextView tvBank;
  public final TextView tvCertificate;
  public final TextView tvProvince;
  public final TextView tvRegion;

  /**
   * The first three arguments are passed to the base binding as they come.
   */
  protected SettingsFragmentEditSalaryAccountBankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout agreementLayout,
      NoShadowButton btnSubmit,
      LinearLayout companyOptionLayout,
      EditText etBankAddress,
      EditText etBankNo,
      EditText etIdentity,
      EditText etRealName,
      GridView gvPhotos,
      TextView tvBank,
      TextView tvCertificate,
      TextView tvProvince,
      TextView tvRegion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementLayout = agreementLayout;
    this.btnSubmit = btnSubmit;
    this.companyOptionLayout = companyOptionLayout;
    this.etBankAddress = etBankAddress;
    this.etBankNo = etBankNo;
    this.etIdentity = etIdentity;
    this.etRealName = etRealName;
    this.gvPhotos = gvPhotos;
    this.tvBank = tvBank;
    this.tvCertificate = tvCertificate;
    this.tvProvince = tvProvince;
    this.tvRegion = tvRegion;
  }
}

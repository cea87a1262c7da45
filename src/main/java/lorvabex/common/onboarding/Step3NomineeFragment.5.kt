package lorvabex.common.onboarding

import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding

import lorvabex.utils.AppSession
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import org.json.JSONObject

// Click handler that validates the current nominee's fields, shows the entered nominees in the table
// and records their details.
// The rest of the class declares these members, which this handler uses:
// private fun onNomineeName1Validate()
// private fun onNomineeRelation1Validate()
// private fun onNomineeName2Validate()
// private fun onNomineeRelation2Validate()
// private fun onNomineeName3Validate()
// private fun onNomineeRelation3Validate()
// private fun onNomineeDob1Validate()
// private fun onNomineeDob2Validate()
// private fun onNomineeDob3Validate()
// private fun onNomineeGuard1Validate()
// private fun onNomineeGuard2Validate()
// private fun onNomineeGuard3Validate()
class Step3NomineeFragment : Fragment() {

    /**
     * Set per nominee row while that nominee is being edited. When true, accepting the nominee
     * leaves the table rows' visibility unchanged.
     */
    private var isEdit1Click = false
    private var isEdit2Click = false
    private var isEdit3Click = false

    private var mSession: AppSession? = null
    /**
     * Kept for the fragment's lifetime and refilled on every click. It always carries keys for all
     * three nominees, with empty strings for fields not entered.
     */
    private val arrayElementOneArrayElementOne = JSONObject()
    private lateinit var binding: FragmentNomineeBinding
    private var mActivity: OnBoardingActivity? = null
    /**
     * Counts the nominees accepted so far: 0 means the first nominee is being entered, 1 the
     * second, 2 the third, and above 2 no more are allowed. It is only incremented when the
     * current nominee passes validation.
     */
    private var mClickCount = 0
    /**
     * Compared only against "0". While it is "0", an unticked minor box for that nominee yields an
     * empty flag instead of "N".
     */
    private var mClickCheckCount2 = "0"
    private var mClickCheckCount3 = "0"
    /**
     * Nominee 1's flag starts as "N" and is only ever set to "Y" or "N". Nominees 2 and 3 start
     * empty until their flags are computed.
     */
    private var isMinorFlag1 = "N"
    private var isMinorFlag2 = ""
    private var isMinorFlag3 = ""

    /**
     * Handles the add/next click. It validates the nominee matching mClickCount and, if accepted,
     * copies it into the summary table and opens the next card or closes entry at 100 percent.
     * Then it records all three nominees in the JSON object and, for exchange "2", updates the
     * next button.
     */
    private fun onNextNomineeClick(view: View) {
        // The minor checkbox if/else is the whole body of this count check, so the following
        // else-if binds to the mClickCount test, not to the checkbox test. Each count value
        // handles exactly one nominee per click.
        if (mClickCount == 0)
            // layoutNominee3 holds the first nominee's inputs. A ticked minor box also requires a
            // date of birth and a guardian name, checked in this order. The first empty field
            // triggers its validator and nothing is accepted.
            if (binding.layoutNominee3.cbMinor.isChecked) {
                 if (binding.layoutNominee3.etNomineeName1.text.toString() == "") {
                     onNomineeName1Validate()
                 } else if (binding.layoutNominee3.etNomineeRelation1.text.toString() == "") {
                     onNomineeRelation1Validate()
                 } else if (binding.layoutNominee3.etNomineeApplicable1.text.toString() == "") {
                     onNomineeName1Validate()
                 } else if (binding.layoutNominee3.dateofBirth1.text.toString() == "") {
                     onNomineeDob1Validate()
                 } else if (binding.layoutNominee3.etGuardianName1.text.toString() == "") {
                     onNomineeGuard1Validate()
                 } else {
                     mClickCount = mClickCount + 1
                     // The table shows trimmed copies of the inputs. The edit fields themselves
                     // keep any surrounding spaces.
                     binding.tvName1!!.text = binding.layoutNominee3.etNomineeName1.text.toString().trim()
                     binding.tvRel3!!.text = binding.layoutNominee3.etNomineeRelation1.text.toString().trim()
                     binding.tvPer1!!.text = binding.layoutNominee3.etNomineeApplicable1.text.toString().trim()
                     binding.llNomineeTable!!.visibility = View.VISIBLE
                     binding.tableHeaders!!.visibility = View.VISIBLE
                     // In edit mode each table row keeps the visibility it already had. Otherwise
                     // only the rows up to the nominee just accepted are shown.
                     if (isEdit1Click) {
                         if (binding.row1!!.visibility == View.VISIBLE) {
                             binding.row1!!.visibility = View.VISIBLE
                         } else {
                             binding.row1!!.visibility = View.GONE
                         }
                         if (binding.row2!!.visibility == View.VISIBLE) {
                             binding.row2!!.visibility = View.VISIBLE
                         } else {
                             binding.row2!!.visibility = View.GONE
                         }
                         if (binding.row3!!.visibility == View.VISIBLE) {
                             binding.row3!!.visibility = View.VISIBLE
                         } else {
                             binding.row3!!.visibility = View.GONE
                         }
                     } else {
                         binding.row1!!.visibility = View.VISIBLE
                         binding.row2!!.visibility = View.GONE
                         binding.row3!!.visibility = View.GONE
                     }
                     // Blank shares for nominees 2 and 3 are filled with "0" before the sum below,
                     // because Integer.valueOf throws NumberFormatException on an empty string.
                     // Nominee 1's share is already known to be non-empty here.
                     if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                         binding.layoutNominee2.etNominee2Applicable.setText("0")
                     }
                     if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                         binding.layoutNominee1.etNominee3Applicable.setText("0")
                     }
                     // The three share fields are summed as whole numbers. For example, 50 + 30 +
                     // 20 = 100 hides the add button and the entry cards. 50 + 0 + 0 = 50 reveals
                     // the second nominee's card so the rest can be allotted.
                     if (mClickCount >= 1) {
                         if (
                             Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                             Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                             Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                         ) {
                             binding.btnAdd.visibility = View.GONE
                             binding.layoutNominee3.cvNominee1.visibility = View.GONE
                             binding.layoutNominee2.cvNominee2.visibility = View.GONE
                         } else {
                             // The add button stays visible while the shares fall short of 100,
                             // and the second card opens for the next entry.
                             binding.btnAdd.visibility = View.VISIBLE
                             binding.layoutNominee3.cvNominee1.visibility = View.GONE
                             binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                         }
                     } else {
                         binding.btnAdd.visibility = View.VISIBLE
                         binding.layoutNominee3.cvNominee1.visibility = View.GONE
                         binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                     }

                     // Every nominee's minor flag is recomputed from its checkbox on each accepted
                     // click: "Y" when ticked, "N" when not. For nominees 2 and 3 the flag stays
                     // empty instead of "N" while mClickCheckCount2 or mClickCheckCount3 is "0".
                     if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                         || !TextUtils.isEmpty(isMinorFlag3)) {
                         isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                             "Y"
                         } else {
                             "N"
                         }
                         isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                             "Y"
                         } else {
                             if (mClickCheckCount2 != "0") {
                                 "N"
                             } else {
                                 ""
                             }

                         }
                         isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                             "Y"
                         } else {
                             if (mClickCheckCount3 != "0") {
                                 "N"
                             } else {
                                 ""
                             }

                         }
                     }

                 }
             } else {
                // Without the minor box, only the name, relation and share are required.
                if (binding.layoutNominee3.etNomineeName1.text.toString() == "") {
                    onNomineeName1Validate()
                } else if (binding.layoutNominee3.etNomineeRelation1.text.toString() == "") {
                    onNomineeRelation1Validate()
                } else if (binding.layoutNominee3.etNomineeApplicable1.text.toString() == "") {
                    onNomineeName1Validate()
                }
                else {
                    mClickCount = mClickCount + 1
                    binding.tvName1!!.text = binding.layoutNominee3.etNomineeName1.text.toString().trim()
                    binding.tvRel3!!.text = binding.layoutNominee3.etNomineeRelation1.text.toString().trim()
                    binding.tvPer1!!.text = binding.layoutNominee3.etNomineeApplicable1.text.toString().trim()
                    binding.llNomineeTable!!.visibility = View.VISIBLE
                    binding.tableHeaders!!.visibility = View.VISIBLE
                    if (isEdit1Click) {
                        if (binding.row1!!.visibility == View.VISIBLE) {
                            binding.row1!!.visibility = View.VISIBLE
                        } else {
                            binding.row1!!.visibility = View.GONE
                        }
                        if (binding.row2!!.visibility == View.VISIBLE) {
                            binding.row2!!.visibility = View.VISIBLE
                        } else {
                            binding.row2!!.visibility = View.GONE
                        }
                        if (binding.row3!!.visibility == View.VISIBLE) {
                            binding.row3!!.visibility = View.VISIBLE
                        } else {
                            binding.row3!!.visibility = View.GONE
                        }
                    } else {
                        binding.row1!!.visibility = View.VISIBLE
                        binding.row2!!.visibility = View.GONE
                        binding.row3!!.visibility = View.GONE
                    }

                    if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                        binding.layoutNominee2.etNominee2Applicable.setText("0")
                    }
                    if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                        binding.layoutNominee1.etNominee3Applicable.setText("0")
                    }
                    if (mClickCount >= 1) {
                        if (
                            Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                            Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                            Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                        ) {
                            binding.btnAdd.visibility = View.GONE
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.GONE
                        } else {
                            binding.btnAdd.visibility = View.VISIBLE
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                        }
                    } else {
                        binding.btnAdd.visibility = View.VISIBLE
                        binding.layoutNominee3.cvNominee1.visibility = View.GONE
                        binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                    }
                    if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                        || !TextUtils.isEmpty(isMinorFlag3)) {
                        isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                            "Y"
                        } else {
                            "N"
                        }
                        isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount2 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                        isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount3 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                    }
                }
            }
        else if (mClickCount == 1)
            // Second click: layoutNominee2 holds the second nominee. The same required-field rules
            // apply, with dob2 and etGuardianName2 needed only for a minor.
            if (binding.layoutNominee2.cbNominee2.isChecked) {
           if (binding.layoutNominee2.etNominee2Name.text.toString() == "") {
                onNomineeName2Validate()
            } else if (binding.layoutNominee2.etNominee2Relation.text.toString() == "") {
                onNomineeRelation2Validate()
            } else if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                onNomineeName2Validate()
            } else if (binding.layoutNominee2.dob2.text.toString() == "") {
                onNomineeDob2Validate()
            } else if (binding.layoutNominee2.etGuardianName2.text.toString() == "") {
                onNomineeGuard2Validate()
            } else {
               mClickCount = mClickCount + 1
               // Blank shares are zero-filled before they are copied into the table and summed, so
               // the table shows "0" rather than an empty cell.
               if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                   binding.layoutNominee2.etNominee2Applicable.setText("0")
               }
               if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                   binding.layoutNominee1.etNominee3Applicable.setText("0")
               }
               binding.tvName2!!.text = binding.layoutNominee2.etNominee2Name.text.toString().trim()
               binding.tvRel2!!.text = binding.layoutNominee2.etNominee2Relation.text.toString().trim()
               binding.tvShare2!!.text = binding.layoutNominee2.etNominee2Applicable.text.toString().trim()
               binding.llNomineeTable!!.visibility = View.VISIBLE
               binding.tableHeaders!!.visibility = View.VISIBLE
               if (isEdit2Click) {
                   if (binding.row1!!.visibility == View.VISIBLE) {
                       binding.row1!!.visibility = View.VISIBLE
                   } else {
                       binding.row1!!.visibility = View.GONE
                   }
                   if (binding.row2!!.visibility == View.VISIBLE) {
                       binding.row2!!.visibility = View.VISIBLE
                   } else {
                       binding.row2!!.visibility = View.GONE
                   }
                   if (binding.row3!!.visibility == View.VISIBLE) {
                       binding.row3!!.visibility = View.VISIBLE
                   } else {
                       binding.row3!!.visibility = View.GONE
                   }
               } else {
                   // Accepting the second nominee shows rows 1 and 2 and keeps row 3 hidden until
                   // a third is added.
                   binding.row1!!.visibility = View.VISIBLE
                   binding.row2!!.visibility = View.VISIBLE
                   binding.row3!!.visibility = View.GONE
               }
               if (mClickCount >= 1) {
                   if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                       Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                       Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100) {
                       binding.btnAdd.visibility = View.GONE
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   } else {
                       // When the total is below 100 after the second nominee, the third nominee's
                       // card opens for the remaining share.
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
                   }
               } else {
                   binding.layoutNominee3.cvNominee1.visibility = View.GONE
                   binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
               }
                if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                    || !TextUtils.isEmpty(isMinorFlag3)) {
                    isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                        "Y"
                    } else {
                        "N"
                    }
                    isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                        "Y"
                    } else {
                        if (mClickCheckCount2 != "0") {
                            "N"
                        } else {
                            ""
                        }

                    }
                    isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                        "Y"
                    } else {
                        if (mClickCheckCount3 != "0") {
                            "N"
                        } else {
                            ""
                        }

                    }
                }
            }
        } else {
           if (binding.layoutNominee2.etNominee2Name.text.toString() == "") {
               onNomineeName2Validate()
           } else if (binding.layoutNominee2.etNominee2Relation.text.toString() == "") {
               onNomineeRelation2Validate()
           } else if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
               onNomineeName2Validate()
           } else {
               mClickCount = mClickCount + 1
               if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                   binding.layoutNominee2.etNominee2Applicable.setText("0")
               }
               if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                   binding.layoutNominee1.etNominee3Applicable.setText("0")
               }
               binding.tvName2!!.text = binding.layoutNominee2.etNominee2Name.text.toString().trim()
               binding.tvRel2!!.text = binding.layoutNominee2.etNominee2Relation.text.toString().trim()
               binding.tvShare2!!.text = binding.layoutNominee2.etNominee2Applicable.text.toString().trim()
               binding.llNomineeTable!!.visibility = View.VISIBLE
               binding.tableHeaders!!.visibility = View.VISIBLE
               if (isEdit2Click) {
                   if (binding.row1!!.visibility == View.VISIBLE) {
                       binding.row1!!.visibility = View.VISIBLE
                   } else {
                       binding.row1!!.visibility = View.GONE
                   }
                   if (binding.row2!!.visibility == View.VISIBLE) {
                       binding.row2!!.visibility = View.VISIBLE
                   } else {
                       binding.row2!!.visibility = View.GONE
                   }
                   if (binding.row3!!.visibility == View.VISIBLE) {
                       binding.row3!!.visibility = View.VISIBLE
                   } else {
                       binding.row3!!.visibility = View.GONE
                   }
               } else {
                   binding.row1!!.visibility = View.VISIBLE
                   binding.row2!!.visibility = View.VISIBLE
                   binding.row3!!.visibility = View.GONE
               }
               if (mClickCount >= 1) {
                   if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                       Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                       Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100) {
                       binding.btnAdd.visibility = View.GONE
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   } else {
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
                   }
               } else {
                   binding.layoutNominee3.cvNominee1.visibility = View.GONE
                   binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
               }
               if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                   || !TextUtils.isEmpty(isMinorFlag3)) {
                   isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                       "Y"
                   } else {
                       "N"
                   }
                   isMinorFlag2 =
                       if (binding.layoutNominee2.cbNominee2.isChecked) {
                           "Y"
                       } else {
                           if (mClickCheckCount2 != "0") {
                               "N"
                           } else {
                               ""
                           }

                       }
                   isMinorFlag3 =
                       if (binding.layoutNominee1.cbNominee3.isChecked) {
                           "Y"
                       } else {
                           if (mClickCheckCount3 != "0") {
                               "N"
                           } else {
                               ""
                           }

                       }
               }
           }
        }
        else if (mClickCount == 2)
            // Third click: layoutNominee1 holds the third nominee's inputs, validated like the
            // others.
            if (binding.layoutNominee1.cbNominee3.isChecked) {
               if (binding.layoutNominee1.etNominee3Name.text.toString() == "") {
                    onNomineeName3Validate()
                } else if (binding.layoutNominee1.etNominee3Relation.text.toString() == "") {
                    onNomineeRelation3Validate()
               } else if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                   onNomineeName3Validate()
               } else if (binding.layoutNominee1.dob3.text.toString() == "") {
                   onNomineeDob3Validate()
               }
               else if (binding.layoutNominee1.etGuardianName3.text.toString() == "") {
                   onNomineeGuard3Validate()
               }
                else {
                   mClickCount = mClickCount + 1
                    if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                        binding.layoutNominee2.etNominee2Applicable.setText("0")
                    }
                    if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                        binding.layoutNominee1.etNominee3Applicable.setText("0")
                    }
                    binding.tvName3!!.text = binding.layoutNominee1.etNominee3Name.text.toString().trim()
                    binding.tvRel3!!.text = binding.layoutNominee1.etNominee3Relation.text.toString().trim()
                    binding.tvShare3!!.text = binding.layoutNominee1.etNominee3Applicable.text.toString().trim()
                    binding.llNomineeTable!!.visibility = View.VISIBLE
                    binding.tableHeaders!!.visibility = View.VISIBLE
                    if (isEdit3Click) {
                        if (binding.row1!!.visibility == View.VISIBLE) {
                            binding.row1!!.visibility = View.VISIBLE
                        } else {
                            binding.row1!!.visibility = View.GONE
                        }
                        if (binding.row2!!.visibility == View.VISIBLE) {
                            binding.row2!!.visibility = View.VISIBLE
                        } else {
                            binding.row2!!.visibility = View.GONE
                        }
                        if (binding.row3!!.visibility == View.VISIBLE) {
                            binding.row3!!.visibility = View.VISIBLE
                        } else {
                            binding.row3!!.visibility = View.GONE
                        }
                    } else {
                        // Accepting the third nominee shows all three rows.
                        binding.row1!!.visibility = View.VISIBLE
                        binding.row2!!.visibility = View.VISIBLE
                        binding.row3!!.visibility = View.VISIBLE
                    }
                    if (mClickCount >= 1) {
                        if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                            Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                            Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                        ) {
                            binding.btnAdd.visibility = View.GONE
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee1.cvNominee3.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.GONE
                        } else {
                            // With three nominees entered there is no further card to open, so all
                            // entry cards are hidden whether or not the total is 100.
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee1.cvNominee3.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.GONE
                        }
                    }
                    else {
                        binding.layoutNominee3.cvNominee1.visibility = View.GONE
                        binding.layoutNominee1.cvNominee3.visibility = View.GONE
                        binding.layoutNominee2.cvNominee2.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                        || !TextUtils.isEmpty(isMinorFlag3)) {
                        isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                            "Y"
                        } else {
                            "N"
                        }
                        isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount2 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                        isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount3 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                    }
                }
           } else {
               if (binding.layoutNominee1.etNominee3Name.text.toString() == "") {
                   onNomineeName3Validate()
              } else if (binding.layoutNominee1.etNominee3Relation.text.toString() == "") {
                  onNomineeRelation3Validate()
              } else if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                  onNomineeName3Validate()
              }
             else {
                mClickCount = mClickCount + 1
               if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                   binding.layoutNominee2.etNominee2Applicable.setText("0")
               }
                 if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                     binding.layoutNominee1.etNominee3Applicable.setText("0")
                 }
               binding.tvName3!!.text = binding.layoutNominee1.etNominee3Name.text.toString().trim()
               binding.tvRel3!!.text = binding.layoutNominee1.etNominee3Relation.text.toString().trim()
               binding.tvShare3!!.text = binding.layoutNominee1.etNominee3Applicable.text.toString().trim()
               binding.llNomineeTable!!.visibility = View.VISIBLE
               binding.tableHeaders!!.visibility = View.VISIBLE
                 if (isEdit3Click) {
                     if (binding.row1!!.visibility == View.VISIBLE) {
                         binding.row1!!.visibility = View.VISIBLE
                     } else {
                         binding.row1!!.visibility = View.GONE
                     }
                     if (binding.row2!!.visibility == View.VISIBLE) {
                         binding.row2!!.visibility = View.VISIBLE
                     } else {
                         binding.row2!!.visibility = View.GONE
                     }
                     if (binding.row3!!.visibility == View.VISIBLE) {
                         binding.row3!!.visibility = View.VISIBLE
                     } else {
                         binding.row3!!.visibility = View.GONE
                     }
                 } else {
                     binding.row1!!.visibility = View.VISIBLE
                     binding.row2!!.visibility = View.VISIBLE
                     binding.row3!!.visibility = View.VISIBLE
                 }

               if (mClickCount >= 1) {
                   if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                       Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                       Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                   ) {
                       binding.btnAdd.visibility = View.GONE
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   } else {
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   }
               } else {
                   binding.layoutNominee3.cvNominee1.visibility = View.GONE
                   binding.layoutNominee1.cvNominee3.visibility = View.GONE
                   binding.layoutNominee2.cvNominee2.visibility = View.GONE
               }
               if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                   || !TextUtils.isEmpty(isMinorFlag3)) {
                   isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                       "Y"
                   } else {
                       "N"
                   }
                   isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                       "Y"
                   } else {
                       if (mClickCheckCount2 != "0") {
                           "N"
                       } else {
                           ""
                       }

                   }
                   isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                       "Y"
                   } else {
                       if (mClickCheckCount3 != "0") {
                           "N"
                       } else {
                           ""
                       }

                   }
               }
           }}
        else if (mClickCount > 2) {
              // Past three nominees, all entry cards are hidden and no field is read or validated.
              binding.layoutNominee3.cvNominee1.visibility = View.GONE
              binding.layoutNominee1.cvNominee3.visibility = View.GONE
              binding.layoutNominee2.cvNominee2.visibility = View.GONE
           // The snackbar needs the host activity. When mActivity is null the limit message is
           // skipped, but the cards are still hidden.
           mActivity?.let {
               UtilityKotlin.onSnackFailureWithoutAction(binding.layoutNominee1.cvNominee3,
                   "You can add upto 3 nominees only", it)
           }

        }
        // These puts run on every click, even when validation stopped early or the limit was hit.
        // JSONObject.put replaces the value stored under an existing key, so the object always
        // holds the latest field contents rather than growing per click.
        arrayElementOneArrayElementOne.put("nominee1Name", binding.layoutNominee3.etNomineeName1.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee1Relation", binding.layoutNominee3.etNomineeRelation1.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee1Percent", binding.layoutNominee3.etNomineeApplicable1.text.toString().trim().toDouble())
        arrayElementOneArrayElementOne.put("nominee1MinorFlag", isMinorFlag1)
        arrayElementOneArrayElementOne.put("nominee1Dob", binding.layoutNominee3.dateofBirth1.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee1Guardian",binding.layoutNominee3.etGuardianName1.text.toString().trim())


        arrayElementOneArrayElementOne.put("nominee2Name", binding.layoutNominee2.etNominee2Name.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee2Relation", binding.layoutNominee2.etNominee2Relation.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee2Percent", binding.layoutNominee2.etNominee2Applicable.text.toString().trim().toDouble())
        arrayElementOneArrayElementOne.put("nominee2MinorFlag", isMinorFlag2)
        arrayElementOneArrayElementOne.put("nominee2Dob", binding.layoutNominee2.dob2.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee2Guardian",binding.layoutNominee2.etGuardianName2.text.toString().trim())


        arrayElementOneArrayElementOne.put("nominee3Name", binding.layoutNominee1.etNominee3Name.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee3Relation", binding.layoutNominee1.etNominee3Relation.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee3Percent", binding.layoutNominee1.etNominee3Applicable.text.toString().toDouble())
        arrayElementOneArrayElementOne.put("nominee3MinorFlag", isMinorFlag3)
        arrayElementOneArrayElementOne.put("nominee3Dob", binding.layoutNominee1.dob3.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee3Guardian",binding.layoutNominee1.etGuardianName3.text.toString().trim())

       // For selected exchange "2", the next button is enabled only once at least one nominee is
       // accepted and the shares total exactly 100. For example, 60 + 40 + 0 enables it, while 60
       // + 30 + 0 leaves it disabled.
       if (Utils.getSelectedExchange(mSession) == "2") {
           if (mClickCount >= 1) {
               if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                   Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                   Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100) {
                   binding.btnNextNominee.isEnabled = true
                   binding.btnNextNominee.isClickable = true
                   binding.btnNextNominee.setBackgroundResource(R.drawable.background_blue)
               } else {
                   binding.btnNextNominee.isEnabled = false
                   binding.btnNextNominee.isClickable = false
                   binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
               }
           } else {
               binding.btnNextNominee.isEnabled = false
               binding.btnNextNominee.isClickable = false
               binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
           }
       }


    }

}

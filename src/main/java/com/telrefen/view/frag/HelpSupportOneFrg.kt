/*
 * Shows five ticket-type options (Frame, Content, Technical, Payment, Other) and lets the user
 * pick one before going on. Each option's click handler recolours all five cards, icons and labels
 * through BundleFactory, so only the chosen option carries the secondary colours. The handler then
 * writes the option's name into selectedTicketType on the host GenerateTicketActivity. That
 * activity field holds the only selection state, and the fragment keeps none of its own. The
 * Continue button reads the same field and either calls the activity's changeFragment or shows a
 * toast.
 */
package com.telrefen.view.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.telrefen.common.BundleFactory
import com.telrefen.R
import com.telrefen.view.activity.GenerateTicketActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * Has no fields of its own. A selection is kept only in the host activity's selectedTicketType.
 * The fragment must therefore be hosted by GenerateTicketActivity, or the casts in the click
 * handlers throw ClassCastException on the first tap.
 */
class HelpSupportOneFrg : Fragment() {


    /**
     * Inflates with attachToRoot false, so the fragment manager adds the returned view to the
     * container. Every id looked up later in onClickViews has to exist in this layout, or its safe
     * call simply does nothing.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help_support_one_frg, container, false)
    }

    /**
     * The fragment's view is set once onCreateView has returned, so getView() is non-null here and
     * onClickViews can find its click targets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        // Listeners are attached once per created view. If the view is destroyed and made again,
        // this method runs again and wires the new views, so listeners are never left pointing
        // only at old ones.
        onClickViews()
    }

    private fun initViews() {

    }

    // Each option highlights its own card, icon and label and resets the others
    private fun onClickViews() {

        // Frame is the only option whose listener sits on its card. The other four listen on their
        // linContent, linTechnical, linPayment and linOther layouts. Inside every listener, view
        // is read again at click time, and each safe call skips its step if the view or id is
        // missing instead of throwing.
        view?.findViewById<MaterialCardView>(R.id.cardFrame)?.setOnClickListener {
            view?.findViewById<MaterialCardView>(R.id.cardFrame)?.apply {
                // The tapped option's card gets colorSecondary and the other four get
                // colorPrimary. Each handler repaints all five cards, so the result never depends
                // on which option was selected before.
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorSecondary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardContent)?.apply {
                // Resets are written out in full rather than tracking the last choice, which is
                // why every handler repeats all fifteen calls.
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardTechnical)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardPayment)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardOther)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }

            (requireActivity() as GenerateTicketActivity).selectedTicketType = "Frame"

            view?.findViewById<AppCompatImageView>(R.id.imgFrame)?.apply {
                // Icons follow the card colours. The chosen icon gets colorOnSecondary to match
                // its colorSecondary card, and the others get colorOnPrimary to match colorPrimary
                // cards.
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgContent)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgTechnical)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            // Every handler refers to this icon as R.id.imgPayemnt. Renaming the layout id means
            // changing it in all five handlers.
            view?.findViewById<AppCompatImageView>(R.id.imgPayemnt)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgOther)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }

            view?.findViewById<AppCompatTextView>(R.id.txtFrames)?.apply {
                // Labels use the same pairing as the icons. Card, icon and label form one group
                // per option, and each handler puts exactly one group on the secondary set and the
                // other four on the primary set.
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtContent)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtTechnical)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtPayment)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtOther)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            (requireActivity() as GenerateTicketActivity).selectedTicketType = "Frame"
        }


        // Content option: the same fifteen recolour calls as Frame, with the secondary set moved
        // to cardContent, imgContent and txtContent. A sixth option would need its own reset calls
        // added to every existing handler, not just a new handler.
        view?.findViewById<LinearLayoutCompat>(R.id.linContent)?.setOnClickListener {
            view?.findViewById<MaterialCardView>(R.id.cardFrame)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardContent)?.apply {
                // This card is the one given colorSecondary. The Frame card above is reset to
                // colorPrimary even if it was the previous choice.
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorSecondary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardTechnical)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardPayment)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardOther)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }

            view?.findViewById<AppCompatImageView>(R.id.imgFrame)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgContent)?.apply {
                // Matches the card above: colorOnSecondary for the selected icon only.
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgTechnical)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgPayemnt)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgOther)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }

            view?.findViewById<AppCompatTextView>(R.id.txtFrames)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtContent)?.apply {
                // The label of the selected option is the only one given colorOnSecondary here.
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtTechnical)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtPayment)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtOther)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }

            (requireActivity() as GenerateTicketActivity).selectedTicketType = "Content"
        }

        // Technical option: same pattern, with the secondary set on cardTechnical, imgTechnical
        // and txtTechnical, and selectedTicketType set to "Technical" after all recolouring.
        view?.findViewById<LinearLayoutCompat>(R.id.linTechnical)?.setOnClickListener {
            view?.findViewById<MaterialCardView>(R.id.cardFrame)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardContent)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardTechnical)?.apply {
                // The Technical card is the selected one; the four around it go back to
                // colorPrimary.
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorSecondary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardPayment)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardOther)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }

            view?.findViewById<AppCompatImageView>(R.id.imgFrame)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgContent)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgTechnical)?.apply {
                // colorOnSecondary marks the chosen icon; the other four icons get colorOnPrimary.
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgPayemnt)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgOther)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }


            view?.findViewById<AppCompatTextView>(R.id.txtFrames)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtContent)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtTechnical)?.apply {
                // Selected label; the Frames, Content, Payment and Other labels are reset to
                // colorOnPrimary.
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtPayment)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtOther)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            (requireActivity() as GenerateTicketActivity).selectedTicketType = "Technical"
        }
        // Payment option. Worked example: a tap sets cardPayment to colorSecondary, imgPayemnt and
        // txtPayment to colorOnSecondary, and the other twelve views to their primary colours. It
        // then stores "Payment", after which Continue passes its non-empty check.
        view?.findViewById<LinearLayoutCompat>(R.id.linPayment)?.setOnClickListener {
            view?.findViewById<MaterialCardView>(R.id.cardFrame)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardContent)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardTechnical)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardPayment)?.apply {
                // The selected card for this handler; the Frame, Content, Technical and Other
                // cards are reset.
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorSecondary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardOther)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }

            view?.findViewById<AppCompatImageView>(R.id.imgFrame)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgContent)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgTechnical)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgPayemnt)?.apply {
                // The icon of the Payment option takes colorOnSecondary to match its card.
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgOther)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }



            view?.findViewById<AppCompatTextView>(R.id.txtFrames)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtContent)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtTechnical)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtPayment)?.apply {
                // The selected label for Payment; the other four labels use colorOnPrimary.
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtOther)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            (requireActivity() as GenerateTicketActivity).selectedTicketType = "Payment"
        }
        // Other option: the secondary set goes on cardOther, imgOther and txtOther, and "Other" is
        // stored. Tapping the same option twice repaints identical colours and rewrites the same
        // value, so repeat taps have no further effect.
        view?.findViewById<LinearLayoutCompat>(R.id.linOther)?.setOnClickListener {
            view?.findViewById<MaterialCardView>(R.id.cardFrame)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardContent)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardTechnical)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardPayment)?.apply {
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorPrimary, this)
            }
            view?.findViewById<MaterialCardView>(R.id.cardOther)?.apply {
                // The last card in the row is the selected one here; the four before it are reset
                // to colorPrimary.
                BundleFactory.setCardColor(this@HelpSupportOneFrg, R.color.colorSecondary, this)
            }

            view?.findViewById<AppCompatImageView>(R.id.imgFrame)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgContent)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgTechnical)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgPayemnt)?.apply {
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatImageView>(R.id.imgOther)?.apply {
                // Selected icon for Other; all four other icons get colorOnPrimary.
                BundleFactory.setImageTint(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }



            view?.findViewById<AppCompatTextView>(R.id.txtFrames)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtContent)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtTechnical)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtPayment)?.apply {
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnPrimary, this)
            }
            view?.findViewById<AppCompatTextView>(R.id.txtOther)?.apply {
                // Selected label for Other, matching its card and icon.
                BundleFactory.setLabelColor(this@HelpSupportOneFrg, R.color.colorOnSecondary, this)
            }
            (requireActivity() as GenerateTicketActivity).selectedTicketType = "Other"
        }

        // Continue does not look at the colours. It reads only the activity's selectedTicketType,
        // which is the single link between the option handlers above and the next step.
        view?.findViewById<MaterialButton>(R.id.btnContinue)?.setOnClickListener {
            // Only checks that the value is non-empty. Whatever the last handler stored, for
            // example "Technical", lets the user through, and
            // GenerateTicketActivity.changeFragment decides what is shown next with that value
            // still set.
            if ((requireActivity() as GenerateTicketActivity).selectedTicketType.isNotEmpty()) {
                (requireActivity() as GenerateTicketActivity).changeFragment()
            } else {
                // Shown when nothing has been stored yet. The user stays on this screen and can
                // tap an option and then Continue again.
                Toast.makeText(requireActivity(), "Select at list one option", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}

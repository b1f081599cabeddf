/*
 * Decides, for each problem found while reading a PDF, whether the problem is tolerated and
 * whether to repair it. isProblemAllowable first asks a user-supplied problem selector. Only when
 * that answers DEFAULT does it route the problem by its type, or by its class name, to a handler
 * that maps the problem name onto one boolean in the matching repair options. repairClassifier
 * likewise asks a repair selector first, then compares the problem's severity with the configured
 * maximum. Both methods are static and share only the messages table, which is filled once when
 * the class loads.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

@AtalaInternal
public class RepairPolicy {

    /**
     * Ten entries used by index: 0 is a class-name fragment, 1 to 3 and 5 to 7 and 9 are problem
     * names, and 4 and 8 are exception messages.
     */
    private static final String[] messages;

    // Decodes the obfuscated string table when the class is loaded.
    static {
        // Fills one ten-slot array. The first pass has current -1, so default stores slot 0. Cases
        // 0 to 7 then store slots 1 to 8, and case 8 stores slot 9 and leaves the loop with the
        // finished table.
        String[] table = new String[10];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int next = -1;
        String[] decodedMessages = null;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        // The XOR key cycles through five values chosen by pos % 5.
                        switch (pos % 5) {
                            case 0:
                                key = 32;
                                break;
                            case 1:
                                key = 112;
                                break;
                            case 2:
                                key = 96;
                                break;
                            case 3:
                                key = 78;
                                break;
                            default:
                                key = 88;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = table;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = table;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = table;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            decodedMessages = table;
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        messages = decodedMessages;
    }

    /**
     * Evaluates whether a given problem is allowable given the RepairOptions.
     *
     * @param pdf PdfDocument instance
     * @param options Repair options from configuration
     * @param target Instance with the problem.
     * @param info Problem details
     * @return the action to take for the problem
     */
    public static ProblemAction isProblemAllowable(PdfDocument pdf, RepairOptions options, Object target,
                                                   BaseProblem info) {

        // With no options every problem is rejected; repairClassifier does the opposite and
        // repairs when options is null.
        if (options == null)
            return ProblemAction.REJECT;

        // The selector's answer wins unless it is DEFAULT, so a user can force ACCEPT or REJECT
        // for any problem before the built-in rules run.
        ProblemAction userOverride = ProblemAction.DEFAULT;
        if (options.getProblemSelector() != null)
            userOverride = options.getProblemSelector().select(target, info);

        if (userOverride != ProblemAction.DEFAULT)
            return userOverride;

        // see if the problem is worth sweating over
        PropertyValueProblem valueProblem = TypeCast.as(info, PropertyValueProblem.class);
        if (valueProblem != null)
            return propertyValueProblemAction(pdf, options.getPropertyOptions(), target, valueProblem);

        PropertyProblem pp = TypeCast.as(info, PropertyProblem.class);
        if (pp != null)
            return propertyProblemAction(pdf, options.getPropertyOptions(), target, pp);

        StructureProblem sp = TypeCast.as(info, StructureProblem.class);
        if (sp != null)
            return structureProblemAction(pdf, options.getStructureOptions(), target, sp);

        ArrayProblem ap = TypeCast.as(info, ArrayProblem.class);
        if (ap != null)
            return arrayProblemAction(pdf, options.getArrayOptions(), target, ap);

        // Problems of no known type are matched by a substring of their class name and treated as
        // name-tree problems; anything else falls through to REJECT.
        Class c = info.getClass();
        if (c.getName().contains(messages[0])) {
            return nameTreeProblemAction(pdf, options.getStructureOptions(), target, info);
        }

        return ProblemAction.REJECT;
    }

    private static ProblemAction toAction(boolean allow) {
        if (allow)
            return ProblemAction.ACCEPT;
        else
            return ProblemAction.REJECT;
    }

    /**
     * messages[3] follows the repair-name-trees flag, and messages[2] and messages[1] both follow
     * the allow-partial flag. Any other name is accepted, unlike the array and structure handlers,
     * which throw.
     */
    private static ProblemAction nameTreeProblemAction(PdfDocument pdf, StructureRepairOptions options,
                                                       Object target, BaseProblem info) {

        if (info.getName().equals(messages[3]))
            return toAction(options.getRepairNameTrees());

        if (info.getName().equals(messages[2]))
            return toAction(options.getAllowPartialNameTrees());
        else if (info.getName().equals(messages[1]))
            return toAction(options.getAllowPartialNameTrees());
        else
            return ProblemAction.ACCEPT;
    }

    /**
     * Only one problem name is recognised and decided by the damaged-elements flag; any other name
     * throws PdfException rather than returning an action.
     */
    private static ProblemAction arrayProblemAction(PdfDocument pdf, ArrayRepairOptions options,
                                                    Object target, ArrayProblem arrayProblem) {
        if (arrayProblem.getName().equals( messages[9] ))
            return toAction(options.getRepairDamagedElements());

        throw new PdfException(messages[8]);
    }

    /**
     * Maps three problem names onto three options: orphaned pages, cross-reference rebuild and
     * stream-length correction. An unrecognised name throws PdfException, so adding a new
     * structure problem needs a branch here.
     */
    private static ProblemAction structureProblemAction(PdfDocument pdf, StructureRepairOptions options,
                                                        Object target, StructureProblem info) {

        if (info.getName().equals( messages[7] )) {
            return toAction(options.getRestoreOrphanedPages());
        }
        else if (info.getName().equals( messages[5] )) {
            return toAction(options.getRebuildCrossReferenceTable());
        }
        else if (info.getName().equals( messages[6] )) {
            return toAction(options.getCorrectInvalidDataStreamLengths());
        }

        throw new PdfException(messages[4]);
    }

    /**
     * Ignores options and target and always accepts property problems.
     */
    private static ProblemAction propertyProblemAction(PdfDocument pdf, PropertyRepairOptions options,
                                                       Object target, PropertyProblem property) {
        return ProblemAction.ACCEPT;
    }

    /**
     * Always accepts property-value problems, whatever the options say.
     */
    private static ProblemAction propertyValueProblemAction(PdfDocument pdf, PropertyRepairOptions options,
                                                           Object target, PropertyValueProblem property) {
        return ProblemAction.ACCEPT;
    }

    /**
     * Chooses whether to repair an accepted problem. The order is: a null options repairs, a
     * non-DEFAULT selector answer wins, missing consequences repair, and otherwise the severity
     * decides.
     */
    public static RepairAction repairClassifier(PdfDocument pdf, RepairOptions options, Object target,
                                                BaseProblem info) {

        if (options == null)
            return RepairAction.REPAIR;

        // First, does the user have a repair selector?
        RepairAction userOverride = RepairAction.DEFAULT;
        if (options.getRepairSelector() != null)
            userOverride = options.getRepairSelector().select(target, info);

        if (userOverride != RepairAction.DEFAULT)
            return userOverride;

        // find the PdfRepairConsequences instance
        PdfRepairConsequences consequences = TypeCast.as(info.getConsequences(),
                PdfRepairConsequences.class);
        // When the consequences are not a PdfRepairConsequences the cast yields null, and the
        // problem is repaired by default.
        if (consequences == null)
            return RepairAction.REPAIR;

        // Only a severity strictly above the maximum blocks repair, so a problem exactly at the
        // configured maximum is still repaired.
        if (consequences.getSeverity().isMoreSevereThan( options.getMaximumAllowableSeverity() ))
            return RepairAction.NO_REPAIR;
        else
            return RepairAction.REPAIR;
    }
}

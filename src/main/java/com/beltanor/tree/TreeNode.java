/*
 * Builds a two-class decision tree recursively in the style of C4.5. Each node filters its
 * parent's rows by one attribute test and becomes a leaf when the rows are pure or too few.
 * Otherwise it picks the attribute with the highest gain ratio and builds one child per nominal
 * value, or two children around a numeric cut index. All construction runs inside the constructor,
 * which calls subSelect to filter rows and set the status, then gainOnAttr for each candidate
 * attribute; print walks the finished nodes depth-first.
 */
package com.beltanor.tree;

import java.util.ArrayList;

class TreeNode {


	/**
	 * How construction ended: parents drop IsEmpty children, NoReduce marks a numeric split that
	 * removed no rows, and IsLeaf stops recursion.
	 */
	private enum Status {
		Unknown,
		IsLeaf,
		IsEmpty,
		NoReduce
	}

	/**
	 * Split information and gain at or below this are treated as zero in the numeric cut search.
	 */
	private static final double eps = 1e-06;
	private static final String TAG = TreeNode.class.getName();

	/**
	 * Stays null for leaves and empty nodes, which print checks before walking children.
	 */
	private ArrayList<TreeNode> trees;
	
	

	private Status status = Status.Unknown;

	/**
	 * Set only in subSelect when the node becomes a leaf; otherwise it stays -1.
	 */
	private int decision = -1;

	private final int attCol;

	private final int attIndex;

	/**
	 * For numeric tests, true keeps value indexes up to attIndex and false keeps those above it.
	 */
	private final boolean side;

	/**
	 * split tree from the same attribute
	 */
	//构建决策树
	TreeNode(DataSet dataSet, int[] dataRows, int[] gainAttRows, int attCol,
			int attIndex, boolean side) {

		this.attCol = attCol;

		this.attIndex = attIndex;

		this.side = side;

		// Besides filtering, subSelect may mark this node IsEmpty, IsLeaf or NoReduce; each of
		// those returns null and ends construction here.
		int[] subSet = subSelect(dataSet, dataRows, attCol, attIndex, side);  //构建后的子数据集，返回行索引
		
		if (null == subSet || gainAttRows.length == 0) {  //所有样例子集合为空
			return;
		}

		GainResult gainResult = new GainResult();
		
		//选取具有最大收益的属性
		for (int i = 0; i < gainAttRows.length; i++) {
			// Only a strictly larger gain replaces the starting zero, so zero or negative gains
			// never win and ties keep the earlier attribute.
			GainResult pi = gainOnAttr(dataSet, subSet, gainAttRows[i]);  //计算增益
			if (null != pi && pi.gain > gainResult.gain)
				gainResult = pi;
		}
        
		//在剩余属性下，不能再构建新的节点
		if (gainResult.gain == 0.0) {
		    // No attribute beat zero, so this node is a leaf with whatever decision subSelect
		    // left.
		    status = Status.IsLeaf;
			return;
		}

		trees = new ArrayList<TreeNode>();
		try {
			if (Attribute.NUMERIC != dataSet
					.getAttribute(gainResult.attCol).getType()) {// 离散树//非连续属性构建树
				for (int i = 0; i < dataSet.getAttribute(gainResult.attCol)
						.size(); i++) {  //attribute index(int)    0,1,2
					// Each child gets the full gainAttRows list, so an attribute can be chosen
					// again deeper down.
					TreeNode pi = new TreeNode(dataSet, subSet, gainAttRows,
							gainResult.attCol, i, side);// new node
					if (pi.status == Status.NoReduce)
						break;
					if (pi.status != Status.IsEmpty) // (!)保存子节点，排除空集合
						trees.add(pi);
				}
			} else {
				// 连续，二叉树
				TreeNode pi = new TreeNode(dataSet, subSet, gainAttRows,
						gainResult.attCol, gainResult.cutpos, true);// new node
				// Both children split at the same cut index, one on each side.
				TreeNode pj = new TreeNode(dataSet, subSet, gainAttRows,
						gainResult.attCol, gainResult.cutpos, false);// new node
				if (pi.status != Status.NoReduce && pi.status != Status.IsEmpty)
					trees.add(pi);
				if (pj.status != Status.NoReduce && pj.status != Status.IsEmpty)
					trees.add(pj);
			}
			// Every child was empty or unreduced, so this node becomes a leaf instead.
			if (trees.size() < 1)
				status = Status.IsLeaf;
		} catch (StackOverflowError ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 选择子训练集
	 */
	private int[] subSelect(DataSet dataSet, int[] lastSet, int attCol,
			int attIndex, boolean side) {
		// Sized for the case where every row passes, then trimmed below.
		int[] nextSet = new int[lastSet.length];
		int setSize = 0;  //选择子集的大小，空集时为0
		// classify sum
		double[] cls = new double[2];  // 叶子节点的类标记
		int attType = dataSet.getType(attCol); //属性类型
		// get output column
		int[] outCol = dataSet.getColumn(dataSet.outCol);  //输出列
		// The weighted class totals in cls have two slots, so output values are expected to be 0
		// or 1.
		if (null == outCol)
			return null;
		for (int i : lastSet) {
			if (attType == Attribute.NUMERIC) {
				int index = dataSet.getIndex(attCol, i);
				if (side) {
					if (index >= 0 && index <= attIndex) {// <= continuous
						nextSet[setSize++] = i;
						cls[outCol[i]] += dataSet.getWeight(i);
					}
				} else {
					if (index > attIndex) {// > continuous
						nextSet[setSize++] = i;
						cls[outCol[i]] += dataSet.getWeight(i);
					}
				}
			} else {
				// When the tested column is the output column, every row passes.
				if (dataSet.outCol == attCol
						|| dataSet.getIndex(attCol, i) == attIndex) {
					nextSet[setSize++] = i;
					cls[outCol[i]] += dataSet.getWeight(i);
				}
			}
		}
		// no data inside
		if (setSize == 0) {
			status = Status.IsEmpty;
			return null;
		}

		// the only class! or pure class
		if (setSize < 2 || cls[0] == 0.0 || cls[1] == 0) {
			// A single row or a zero-weight class makes a leaf, and the heavier class wins with
			// ties going to 0; cls = [1.5, 2.0] gives decision 1. This path then returns null.
			status = Status.IsLeaf;
			// update class, 1 more decision
			decision = cls[0] < cls[1] ? 1 : 0;
		} else if (setSize == lastSet.length) { // no reduce
			// No row was removed: a numeric split becomes NoReduce so the parent discards it,
			// while a nominal split passes the same array on.
			if (attType == Attribute.NUMERIC) {
				status = Status.NoReduce;
			} else {
				return lastSet;
			}
		} else {
			int[] pSet = new int[setSize];
			System.arraycopy(nextSet, 0, pSet, 0, setSize);  //复制方法
			return pSet;
		}
		// if other case, have error, cant calculate next
		return null;
	}

	// 计算属性值的增益
	
	private GainResult gainOnAttr(DataSet dataSet, int[] lastSet, int attCol) {
		// decrease != attibute
		// attribute range = lastset
		int[] atts = dataSet.getColumn(attCol);
		int[] outs = dataSet.getColumn(dataSet.outCol);//class
		if (null == atts || null == outs || null == dataSet.getAttribute(attCol))
			return null;
		// count value, {class | 1 index=value}
		double[][] cnt = new double[dataSet.getAttribute(attCol).size()][2];
		
		// sum =[sum1,sum2...]
		double[] sum = new double[dataSet.getAttribute(attCol).size()];

		double[] pc = new double[2];  //沿着系统从根节点到叶节点向下移动时累加起来的决策结果
		double len = 0; // len += each sum

		for (int i : lastSet) {
			int index = atts[i];//节点属性编号
			// Rows with an out-of-range value index, such as a negative one, are left out of every
			// count, including len.
			if (index >= 0 && index < dataSet.getAttribute(attCol).size()) {
				int cl = outs[i];
				cnt[index][cl] += dataSet.getWeight(i);
				pc[cl] += dataSet.getWeight(i);
				sum[index] += dataSet.getWeight(i);
				len += dataSet.getWeight(i);
			}
		}
		double intro = C45.entropy(pc);

		// split 最小，最大增益点 ,收益和信息量
		GainResult gainResult = new GainResult();
		
		//属性连续
		if (dataSet.getAttribute(attCol).getType() == Attribute.NUMERIC) {// compress
			// [compress][class]
			double[][] nat = new double[2][2];
			// compress sum = []
			double[] ncs = new double[2];
			// compress one side
			for (int i = 0; i < dataSet.getAttribute(attCol).size(); i++) {
				// Starts with value index 0 on the left and all higher indexes on the right.
				if (i <= 0) {
					nat[0][0] += cnt[i][0];
					nat[0][1] += cnt[i][1];
				} else {
					nat[1][0] += cnt[i][0];
					nat[1][1] += cnt[i][1];
				}
			}
			int cp = 0;
			// ite all split-point
			double tmpGain = 0D;
			// Pass i scores the cut "index <= i", then moves bucket i+1 to the left. For cnt
			// [1,0],[2,1],[0,3], i=0 gives left [1,0] and right [2,4]; i=1 gives [3,1] and [0,3];
			// at i=2 the right side is empty.
			for (int i = 0; i < dataSet.getAttribute(attCol).size(); i++) {
				// sum
				ncs[0] = nat[0][0] + nat[0][1];
				ncs[1] = nat[1][0] + nat[1][1];
				// entropy, split information
				double ncb = C45.entropy(ncs);
				// skip invalid split information and invalid gain
				if (ncb > eps) {
					// gain
					double gainValue = intro
							- ((ncs[0] / len) * C45.entropy(nat[0]) + (ncs[1] / len)
									* C45.entropy(nat[1]));
					// The score is gain divided by split information, and only a strict
					// improvement records cp.
					if (gainValue > eps) {
						// better gain ratio
						if (gainValue / ncb > tmpGain) {
							tmpGain = gainValue / ncb;
							cp = i;
						}
					}
				}
				// move one
				if ((i + 1) < dataSet.getAttribute(attCol).size()) {
					nat[0][0] += cnt[i + 1][0];
					nat[0][1] += cnt[i + 1][1];
					nat[1][0] -= cnt[i + 1][0];
					nat[1][1] -= cnt[i + 1][1];
				}
			}
			// tmpGain stays 0 when no cut passes both eps checks, and the constructor reads that
			// as no usable split.
			gainResult.gain = tmpGain;
			gainResult.cutpos = cp;
		}

		else { // no compress {val, freq}
			// calc gain 熵
			double lent = C45.entropy(sum);
			double aent = 0D; //属性的熵

			// Each value's class entropy is weighted by that value's share of the counted weight.
			for (int i = 0; i < dataSet.getAttribute(attCol).size(); i++)
				aent += (sum[i] / len) * C45.entropy(cnt[i]);  //sum[i] 某属性值下出现的概率  C45.entropy(cnt[i]) [13 17]其类标记
			// gain ratio
			gainResult.gain = (intro - aent) / lent;
		}

		gainResult.attCol = attCol;
		return gainResult;
	}

	/**
	 * 将决策树输出成字符
	 */
	String print(DataSet dataSet, int level) {
		String out = "";
		// The level-0 node prints no test of its own, only its children.
		if (level > 0) {
			out = dataSet.getAttribute(attCol).print();
			// attribute value
			if (dataSet.getAttribute(attCol).getType() == Attribute.NUMERIC) {
				out += side ? "<=" : ">";
			} else {
				out += '=';
			}
			out += dataSet.getAttribute(attCol).itemOf(attIndex);
			// The class label is appended unless the output item for decision reads "?".
			if (!dataSet.getAttribute(dataSet.outCol).itemOf(decision)
					.equals("?")) {
				out += "->"
						+ dataSet.getAttribute(dataSet.outCol).getName()
						+ ": "
						+ dataSet.getAttribute(dataSet.outCol).itemOf(decision);
			}
			out += "\n";
		}
		if (trees != null) {
			for (TreeNode chi : trees) {
				// Each child is prefixed with " + " repeated once per level of depth.
				for (int j = 0; j < level; j++)
					out += " + ";
				out += chi.print(dataSet, level + 1);
			}
		}
		return out;
	}

	//增益结果
	class GainResult {

		//收益和分裂点
		double gain = 0D;

		int attCol = -1;

		/**
		 * Set only for numeric attributes; nominal splits use each value index instead.
		 */
		int cutpos = -1;
	}

}
